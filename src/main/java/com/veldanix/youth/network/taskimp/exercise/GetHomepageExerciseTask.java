package com.veldanix.youth.network.taskimp.exercise;

import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.ExerciseStatus;
import com.veldanix.youth.model.entity.ExerciseList;
import com.veldanix.youth.network.task.exercise.GetHomeExerciseTask;

/**
 * The first two unfinished exercises with their total, as the homepage loads them.
 */
public class GetHomepageExerciseTask extends ExercisePageTask implements GetHomeExerciseTask {

    public GetHomepageExerciseTask() {
        super(ExerciseStatus.PENDING.value() + ExerciseStatus.DOING.value());
    }

    @Override
    public void get(OnResultListener<ExerciseList> listener) {
        get(1, 2, listener);
    }
}
