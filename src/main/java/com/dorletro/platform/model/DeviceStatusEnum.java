package com.dorletro.platform.model;

/**
 * State of a camera or microphone, as the codes in DeviceStatusModel and the BokeCC device-status
 * messages.
 */
public enum DeviceStatusEnum {
    UN_KNOW(0),
    USE(1),
    NO_USE(2),
    NO_HAVE(3),
    FAULT(4);

    private final int code;

    DeviceStatusEnum(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
