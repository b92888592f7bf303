package com.veldanix.meten_base.net;

/**
 * A failed request: the server's code and message, or an HTTP status, or a local error code. The
 * message is shown to the user as it is.
 */
public class NetworkError extends Exception {

    private final int code;

    public NetworkError(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
