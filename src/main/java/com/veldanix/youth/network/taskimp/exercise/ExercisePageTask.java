/*
 * Builds the query map for a paged exercise request and sends it through the exercise API.
 * Subclasses only choose the status value in their constructor, and get reads the user id at call
 * time.
 */
package com.veldanix.youth.network.taskimp.exercise;

import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.meten_base.net.SingleTaskExecute;
import com.veldanix.youth.model.account.AccountManger;
import com.veldanix.youth.model.entity.ExerciseList;
import com.veldanix.youth.network.api.ExerciseApi;

import java.util.HashMap;
import java.util.Map;

/**
 * A page (1-based, with the total) of the student's exercises in the given ExerciseStatus flags.
 */
abstract class ExercisePageTask extends SingleTaskExecute<ExerciseApi, ExerciseList> {

    /**
     * Sent as ExerciseStatus. Subclasses may pass a sum of values, for example PENDING plus DOING,
     * to ask for both states at once.
     */
    private final int mStatus;

    ExercisePageTask(int status) {
        super(ExerciseApi.class);
        mStatus = status;
    }

    public void get(int pageIndex, int pageSize, OnResultListener<ExerciseList> listener) {
        // Keys such as PageArgs.PageIndex are sent exactly as written, dots included. Page values
        // are not checked here.
        Map<String, Object> map = new HashMap<>();
        map.put("ExerciseStatus", mStatus);
        map.put("PageArgs.PageIndex", pageIndex);
        map.put("PageArgs.PageSize", pageSize);
        map.put("PageArgs.IsCount", true);
        map.put("StudentId", AccountManger.getUserId());
        task(getService().getExercise(map), listener);
    }
}
