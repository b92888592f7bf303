// Stand-in for Tencent IM v4's TIMValueCallBack: the result of an IM operation that yields a value.
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {

    void onError(int code, String desc);

    void onSuccess(T t);
}
