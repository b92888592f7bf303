// Stands in for BokeCC's CCAtlasCallBack (result callback of the classroom SDK).
package com.bokecc.sskt.base.callback;

public interface CCAtlasCallBack<T> {
    void onSuccess(T t);

    void onFailure(int errCode, String errMsg);
}
