// Stand-in for Tencent IM v4's TIMCallBack: the result of an IM operation.
package com.tencent.imsdk;

public interface TIMCallBack {

    void onError(int code, String desc);

    void onSuccess();
}
