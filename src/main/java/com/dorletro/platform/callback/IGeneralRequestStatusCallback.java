/*
 * Reports a request's result objects, or its error code and message.
 */
package com.dorletro.platform.callback;

public interface IGeneralRequestStatusCallback {

    void onSuccess(Object... objects);

    void onFailed(int errorCode, String errorMsg);
}
