package com.veldanix.youth.network.task.exercise;

import com.veldanix.meten_base.net.BaseTask;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.entity.Exercise;

/**
 * Starts a finished exercise again; the result is the exercise to do.
 */
public interface ExerciseRedoTask extends BaseTask {

    void redo(int exerciseId, OnResultListener<Exercise> listener);
}
