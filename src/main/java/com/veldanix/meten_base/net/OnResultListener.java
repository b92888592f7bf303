package com.veldanix.meten_base.net;

/**
 * Result of a network task, delivered on the main thread.
 */
public interface OnResultListener<T> {

    void onSuccess(T result);

    void onFailure(NetworkError error);
}
