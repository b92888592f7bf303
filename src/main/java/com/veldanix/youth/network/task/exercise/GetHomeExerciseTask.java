package com.veldanix.youth.network.task.exercise;

import com.veldanix.meten_base.net.BaseTask;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.entity.ExerciseList;

/**
 * The first pending exercises shown on the homepage, with their total.
 */
public interface GetHomeExerciseTask extends BaseTask {

    void get(OnResultListener<ExerciseList> listener);
}
