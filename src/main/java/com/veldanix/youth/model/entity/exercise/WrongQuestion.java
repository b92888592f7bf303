package com.veldanix.youth.model.entity.exercise;

/**
 * The wrong questions of one lesson, in the wrong-question book or its history.
 */
public class WrongQuestion {
    private int lessonId;
    private String lessonName;
    private int quantity;

    public int getLessonId() {
        return lessonId;
    }

    public String getLessonName() {
        return lessonName;
    }

    public int getQuantity() {
        return quantity;
    }
}
