/*
 * Loads an exercise paper as a presenter and view pair: getPaper takes an exercise id, and the
 * view receives either the paper with its answer sheet or a failure message.
 */
package com.veldanix.youth.ui.exercise.exercise;

import com.veldanix.meten_base.mvp.BasePresenter;
import com.veldanix.meten_base.mvp.BaseView;
import com.veldanix.youth.model.entity.exercise.ExercisePaper;
import com.veldanix.youth.model.entity.exercise.answer.ViewAnswerSheet;

public interface ExerciseContract {

    interface View extends BaseView<Presenter> {
        void getExercisePaperSucceed(ExercisePaper paper, ViewAnswerSheet viewAnswerSheet);

        void getExercisePaperFailure(String msg);
    }

    interface Presenter extends BasePresenter {
        void getPaper(int exerciseId);
    }
}
