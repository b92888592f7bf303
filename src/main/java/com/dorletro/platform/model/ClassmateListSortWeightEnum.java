package com.dorletro.platform.model;

/**
 * Place of a user in the sorted user list, lowest weight first: teacher, assistant, the user
 * themselves, users on the microphone, users with the hand up, then the other students.
 */
public enum ClassmateListSortWeightEnum {
    TEACHER(1),
    ASSISTANT(2),
    SELF(3),
    MIC(4),
    HAND_UP(5),
    STUDENT(6);

    private final int weight;

    ClassmateListSortWeightEnum(int weight) {
        this.weight = weight;
    }

    public int getWeight() {
        return weight;
    }

    public static ClassmateListSortWeightEnum getClassmateListSortWeightEnum(ClassmateModel model) {
        if (model.identity == IdentityEnum.TEACHER) {
            return TEACHER;
        }
        if (model.identity == IdentityEnum.ASSISTANT) {
            return ASSISTANT;
        }
        if (model.isSelf) {
            return SELF;
        }
        if (model.isMic) {
            return MIC;
        }
        if (model.isHandUp) {
            return HAND_UP;
        }
        return STUDENT;
    }
}
