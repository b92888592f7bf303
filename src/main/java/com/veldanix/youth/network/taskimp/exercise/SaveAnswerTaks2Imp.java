/*
 * Sends a whole list of answers to the exercise API in one request and passes the returned list of
 * SaveAnswer to the listener. Unlike most tasks here, it adds no user id.
 */
package com.veldanix.youth.network.taskimp.exercise;

import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.meten_base.net.SingleTaskExecute;
import com.veldanix.youth.model.entity.exercise.SaveAnswer;
import com.veldanix.youth.network.api.ExerciseApi;
import com.veldanix.youth.network.task.exercise.SaveAnswerTask2;

import java.util.List;

public class SaveAnswerTaks2Imp extends SingleTaskExecute<ExerciseApi, List<SaveAnswer>> implements SaveAnswerTask2 {

    public SaveAnswerTaks2Imp() {
        super(ExerciseApi.class);
    }

    @Override
    public void save(List<SaveAnswer> answers, OnResultListener<List<SaveAnswer>> listener) {
        task(getService().saveAnswer(answers), listener);
    }
}
