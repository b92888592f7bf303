/*
 * Sends a correct request for a question version on behalf of the signed-in student, and passes
 * the server's Boolean answer to the listener. The user id is read from AccountManger each time
 * correct is called.
 */
package com.veldanix.youth.network.taskimp.exercise;

import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.meten_base.net.SingleTaskExecute;
import com.veldanix.youth.model.account.AccountManger;
import com.veldanix.youth.network.api.ExerciseApi;
import com.veldanix.youth.network.task.exercise.CorrectTask;

public class CorrectTaskImp extends SingleTaskExecute<ExerciseApi, Boolean> implements CorrectTask {

    public CorrectTaskImp() {
        super(ExerciseApi.class);
    }

    @Override
    public void correct(int questionVersionId, OnResultListener<Boolean> listener) {
        task(getService().correct(AccountManger.getUserId(), questionVersionId), listener);
    }
}
