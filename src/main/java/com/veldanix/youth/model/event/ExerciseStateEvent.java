package com.veldanix.youth.model.event;

/**
 * Posted when an exercise changes state; state is an ExerciseStatus value.
 */
public class ExerciseStateEvent {
    public int exerciseId;
    public int state;

    public ExerciseStateEvent(int exerciseId, int state) {
        this.exerciseId = exerciseId;
        this.state = state;
    }
}
