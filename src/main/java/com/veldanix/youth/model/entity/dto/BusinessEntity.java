package com.veldanix.youth.model.entity.dto;

/**
 * The exercise a message points at, with its ExerciseStatus value and the lesson and level it
 * belongs to.
 */
public class BusinessEntity {
    private int exerciesId;
    private int exerciesStatus;
    private int lessonId;
    private int levelId;

    public int getExerciesId() {
        return exerciesId;
    }

    public int getExerciesStatus() {
        return exerciesStatus;
    }

    public int getLessonId() {
        return lessonId;
    }

    public int getLevelId() {
        return levelId;
    }
}
