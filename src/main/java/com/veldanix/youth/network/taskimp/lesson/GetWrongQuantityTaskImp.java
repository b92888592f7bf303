/*
 * Counts the signed-in student's wrong questions through the exercise API. The caller chooses the
 * corrected flag on each call, not per instance as the wrong-question book tasks do.
 */
package com.veldanix.youth.network.taskimp.lesson;

import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.meten_base.net.SingleTaskExecute;
import com.veldanix.youth.model.account.AccountManger;
import com.veldanix.youth.network.api.ExerciseApi;
import com.veldanix.youth.network.task.exercise.GetWrongQuantityTask;

public class GetWrongQuantityTaskImp extends SingleTaskExecute<ExerciseApi, Integer> implements GetWrongQuantityTask {

    public GetWrongQuantityTaskImp() {
        super(ExerciseApi.class);
    }

    @Override
    public void get(boolean isCorrected, OnResultListener<Integer> listener) {
        task(getService().getWrongQuantity(AccountManger.getUserId(), isCorrected), listener);
    }
}
