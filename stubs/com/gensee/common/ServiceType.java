// Stands in for Gensee's ServiceType (training or webcast room).
package com.gensee.common;

public enum ServiceType {
    TRAINING("training"), WEBCAST("webcast");

    private final String value;

    ServiceType(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
