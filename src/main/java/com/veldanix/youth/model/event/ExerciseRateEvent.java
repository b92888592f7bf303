package com.veldanix.youth.model.event;

/**
 * Posted after an answer is saved: the exercise's new completion and right rates, 0..1.
 */
public class ExerciseRateEvent {
    public int exerciseId;
    public float completionRate;
    public float rightRate;

    public ExerciseRateEvent(int exerciseId) {
        this.exerciseId = exerciseId;
    }
}
