/*
 * Asks the exercise API to redo an exercise for the signed-in student, passing the user id first
 * and the exercise id second. The Exercise the server returns goes to the listener.
 */
package com.veldanix.youth.network.taskimp.exercise;

import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.meten_base.net.SingleTaskExecute;
import com.veldanix.youth.model.account.AccountManger;
import com.veldanix.youth.model.entity.Exercise;
import com.veldanix.youth.network.api.ExerciseApi;
import com.veldanix.youth.network.task.exercise.ExerciseRedoTask;

public class ExerciseRedoTaskImp extends SingleTaskExecute<ExerciseApi, Exercise> implements ExerciseRedoTask {

    public ExerciseRedoTaskImp() {
        super(ExerciseApi.class);
    }

    @Override
    public void redo(int exerciseId, OnResultListener<Exercise> listener) {
        task(getService().redo(AccountManger.getUserId(), exerciseId), listener);
    }
}
