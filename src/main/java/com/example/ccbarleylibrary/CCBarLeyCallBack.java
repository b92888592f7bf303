package com.example.ccbarleylibrary;

/**
 * Result of a mic-queue request.
 */
public interface CCBarLeyCallBack<T> {
    void onSuccess(T t);

    void onFailure(String error);
}
