// Stands in for BokeCC's CCLogRequestCallback (result of a log report).
package com.bokecc.common.log;

public interface CCLogRequestCallback<T> {
    void onSuccess(T t);

    void onFailure(int errorCode, String errorDesc);
}
