/*
 * Fetches an exercise paper together with its answer sheet through the prepare task and forwards
 * either the result or the error message to the view. onDestroy detaches the view and cancels the
 * task.
 */
package com.veldanix.youth.ui.exercise.exercise;

import com.veldanix.meten_base.net.NetworkError;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.TwoCouple;
import com.veldanix.youth.model.entity.exercise.ExercisePaper;
import com.veldanix.youth.model.entity.exercise.answer.ViewAnswerSheet;
import com.veldanix.youth.network.task.lesson.DoExercisePrepareTask;

public class ExercisePresenter implements ExerciseContract.Presenter {
    private ExerciseContract.View mView;
    private DoExercisePrepareTask mTask;

    public ExercisePresenter(ExerciseContract.View view, DoExercisePrepareTask task) {
        mView = view;
        mView.setPresenter(this);
        mTask = task;
    }

    @Override
    public void getPaper(int exerciseId) {
        mTask.get(exerciseId, new OnResultListener<TwoCouple<ExercisePaper, ViewAnswerSheet>>() {
            @Override
            public void onSuccess (TwoCouple<ExercisePaper, ViewAnswerSheet> couple){
                // Checked because a response can arrive after onDestroy has cleared the view; such
                // results are dropped.
                if (mView != null) {
                    // valueA carries the paper and valueB the answer sheet.
                    mView.getExercisePaperSucceed(couple.valueA, couple.valueB);
                }
            }

            @Override
            public void onFailure (NetworkError error){
                if (mView != null) {
                    mView.getExercisePaperFailure(error.getMessage());
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        mView = null;
        mTask.cancel();
    }
}
