// Stands in for BokeCC's ApiException (an error answer of a BokeCC HTTP API).
package com.bokecc.sskt.base.common.exception;

public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
