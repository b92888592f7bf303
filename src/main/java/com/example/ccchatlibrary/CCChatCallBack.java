package com.example.ccchatlibrary;

/**
 * Result of a chat request.
 */
public interface CCChatCallBack<T> {
    void onSuccess(T t);

    void onFailure(String msg);
}
