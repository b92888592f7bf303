package com.dorletro.platform.model;

public enum IdentityEnum {
    TEACHER("teacher", 0),
    ASSISTANT("assistant", 4),
    STUDENT("student", 1);

    private final String socketRole;
    private final int codeToCC;

    IdentityEnum(String socketRole, int codeToCC) {
        this.socketRole = socketRole;
        this.codeToCC = codeToCC;
    }

    /**
     * The BokeCC user role of this identity.
     */
    public int getCodeToCC() {
        return codeToCC;
    }

    /**
     * The identity of a TXCloud WebSocket role; any other role is a student.
     */
    public static IdentityEnum getIdentityFromSocket(String role) {
        for (IdentityEnum identityEnum : values()) {
            if (identityEnum.socketRole.equalsIgnoreCase(role)) {
                return identityEnum;
            }
        }
        return STUDENT;
    }
}
