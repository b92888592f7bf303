package com.veldanix.youth.model;

/**
 * State of an exercise as the server sends it in exerciesStatus. The values are bit flags, so
 * several states can be asked for at once by adding them (PENDING + DOING = 3).
 */
public enum ExerciseStatus {
    PENDING(1),
    DOING(2),
    FINISH(4);

    private final int value;

    ExerciseStatus(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }

    /**
     * Never returns null, since callers switch on the result: an unknown value counts as PENDING.
     */
    public static ExerciseStatus getStatusValue(int value) {
        for (ExerciseStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return PENDING;
    }
}
