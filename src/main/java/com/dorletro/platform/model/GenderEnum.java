package com.dorletro.platform.model;

public enum GenderEnum {
    MALE(101),
    FEMALE(102);

    private final int sexType;

    GenderEnum(int sexType) {
        this.sexType = sexType;
    }

    /**
     * The gender of a server SexType code, or null when it is missing or unknown.
     */
    public static GenderEnum getGenderEnum(Integer sexType) {
        if (sexType != null) {
            for (GenderEnum genderEnum : values()) {
                if (genderEnum.sexType == sexType) {
                    return genderEnum;
                }
            }
        }
        return null;
    }
}
