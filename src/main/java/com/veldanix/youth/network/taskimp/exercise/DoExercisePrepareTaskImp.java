/*
 * Builds two requests from the same exercise id and student id and zips them into one result. The
 * listener therefore sees either both pieces together or a single failure.
 */
package com.veldanix.youth.network.taskimp.exercise;

import com.veldanix.meten_base.net.GetRetrofit;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.TwoCouple;
import com.veldanix.youth.model.account.AccountManger;
import com.veldanix.youth.model.entity.exercise.ExercisePaper;
import com.veldanix.youth.model.entity.exercise.answer.ViewAnswerSheet;
import com.veldanix.youth.network.api.ExerciseApi;
import com.veldanix.youth.network.task.lesson.DoExercisePrepareTask;
import com.veldanix.youth.network.taskimp.ComposeTaskExecute;

import io.reactivex.Observable;

/**
 * The paper of an exercise with the answers saved to it, loaded side by side.
 */
public class DoExercisePrepareTaskImp extends ComposeTaskExecute<TwoCouple<ExercisePaper, ViewAnswerSheet>>
        implements DoExercisePrepareTask {

    /**
     * One API instance per task object, created from the Retrofit instance GetRetrofit returns.
     */
    private ExerciseApi mApi = GetRetrofit.getRetrofit().create(ExerciseApi.class);

    @Override
    public void get(int exerciseId, OnResultListener<TwoCouple<ExercisePaper, ViewAnswerSheet>> listener) {
        // Read once, so both requests carry the same student id.
        int studentId = AccountManger.getUserId();
        // zip emits only after each source has produced an item. TwoCouple::new puts the paper
        // first and the answer sheet second, and an error from either side ends the combined
        // stream with that error.
        task(Observable.zip(data(mApi.getPaper(exerciseId, studentId)), data(mApi.getAnswerSheet(exerciseId, studentId)),
                TwoCouple::new), listener);
    }
}
