/*
 * Contract for paging through the student's exercises; the caller passes only the index and the
 * size, so the student is not an argument.
 */
package com.veldanix.youth.network.task.exercise;

import com.veldanix.meten_base.net.BaseTask;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.entity.ExerciseList;

/**
 * A page (1-based) of the student's exercises.
 */
public interface GetExerciseTask extends BaseTask {

    void get(int pageIndex, int pageSize, OnResultListener<ExerciseList> listener);
}
