// Stands in for BokeCC's OKHttpStatusListener (result of an OKHttpUtil request).
package com.bokecc.sskt.base.common.network.OkhttpNet;

public interface OKHttpStatusListener {
    void onFailed(int statusCode, String error);

    void onSuccessed(String success);
}
