/*
 * Fill-blank presenter and view pair built on the shared exercise contract. Answers are a list of
 * strings, one per blank, and the presenter also formats the reference answers for display.
 */
package com.veldanix.youth.ui.exercise.exercise.type.fillblank;

import com.veldanix.meten_base.mvp.BasePresenter;
import com.veldanix.meten_base.mvp.BaseView;
import com.veldanix.youth.ui.exercise.exercise.type.DoExerciseContract2;

import java.util.List;

public interface FillBlankContract {

    interface View extends BaseView<Presenter>, DoExerciseContract2.View {
    }

    interface Presenter extends BasePresenter, DoExerciseContract2.Presenter<List<String>> {
        /**
         * The reference answers in blank order, such as "(1)cat (2)dog".
         */
        String getAnswerDescription();
    }
}
