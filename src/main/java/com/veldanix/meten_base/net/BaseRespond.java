package com.veldanix.meten_base.net;

/**
 * The main API's envelope: {"isSuccess": bool, "code": int, "message": string, "data": T}.
 */
public class BaseRespond<T> {

    private boolean isSuccess;
    private int code;
    private String message;
    private T data;

    public boolean isSuccessful() {
        return isSuccess;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
