/*
 * Maps any request failure to a NetworkError with a code and a fixed message for the user. Checks
 * run from most to least specific exception type, and whatever matches none gets the unknown code.
 */
package com.veldanix.meten_base.net;

import com.google.gson.JsonParseException;
import com.google.gson.stream.MalformedJsonException;

import org.json.JSONException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import retrofit2.HttpException;

/**
 * Turns any failure of a request into a NetworkError whose message can be shown to the user.
 */
public class ExceptionHandle {

    /**
     * Negative local codes, so they never collide with HTTP statuses.
     */
    private static final int ERROR_UNKNOWN = -1;
    private static final int ERROR_NETWORK = -2;
    private static final int ERROR_TIMEOUT = -3;
    private static final int ERROR_PARSE = -4;

    public static NetworkError handleException(Throwable e) {
        // Passed through unchanged, so a server-side failure keeps its own code and message.
        if (e instanceof NetworkError) {
            return (NetworkError) e;
        }
        if (e instanceof HttpException) {
            int code = ((HttpException) e).code();
            // The HTTP status becomes the code and is also embedded in the message.
            return new NetworkError(code, "服务器异常（" + code + "），请稍后重试");
        }
        if (e instanceof JsonParseException || e instanceof MalformedJsonException
                || e instanceof JSONException) {
            return new NetworkError(ERROR_PARSE, "数据解析错误");
        }
        // SocketTimeoutException, ConnectException and UnknownHostException are all IOExceptions,
        // so these checks must come before the IOException branch or they would never match.
        if (e instanceof SocketTimeoutException) {
            return new NetworkError(ERROR_TIMEOUT, "网络连接超时，请稍后重试");
        }
        if (e instanceof ConnectException || e instanceof UnknownHostException) {
            return new NetworkError(ERROR_NETWORK, "网络连接失败，请检查网络");
        }
        if (e instanceof IOException) {
            return new NetworkError(ERROR_NETWORK, "网络异常，请稍后重试");
        }
        return new NetworkError(ERROR_UNKNOWN, "未知错误");
    }
}
