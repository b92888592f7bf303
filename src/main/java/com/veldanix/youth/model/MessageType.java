package com.veldanix.youth.model;

/**
 * Kind of a push message, from its messageTypeCode.
 */
public enum MessageType {
    Other(0),
    ExerciesRemind(1),
    TeacherRemind(2),
    MomentRemind(3);

    private final int code;

    MessageType(int code) {
        this.code = code;
    }

    /**
     * Never returns null, since the receiver switches on the result: an unknown code is Other.
     */
    public static MessageType getStatusValue(int code) {
        for (MessageType type : values()) {
            if (type.code == code) {
                return type;
            }
        }
        return Other;
    }
}
