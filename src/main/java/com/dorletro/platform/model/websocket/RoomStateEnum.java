package com.dorletro.platform.model.websocket;

/**
 * The roomState codes of the class WebSocket.
 */
public enum RoomStateEnum {
    NOT_STARTED(0),
    IN_CLASS_ING(1),
    END(2),
    ALEADY_END(3);

    private final int state;

    RoomStateEnum(int state) {
        this.state = state;
    }

    /**
     * The state of a code, or null for an unknown one.
     */
    public static RoomStateEnum getRoomStateEnum(int state) {
        for (RoomStateEnum roomStateEnum : values()) {
            if (roomStateEnum.state == state) {
                return roomStateEnum;
            }
        }
        return null;
    }
}
