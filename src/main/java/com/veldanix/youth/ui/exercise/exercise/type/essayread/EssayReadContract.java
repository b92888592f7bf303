/*
 * Binds the essay-reading exercise to the generic exercise contract. The presenter's answer type
 * pairs each child question with the chosen option key, which is null when the question was left
 * unanswered, and the view adds nothing beyond the generic exercise and base view calls.
 */
package com.veldanix.youth.ui.exercise.exercise.type.essayread;

import com.veldanix.meten_base.mvp.BasePresenter;
import com.veldanix.meten_base.mvp.BaseView;
import com.veldanix.youth.model.TwoCouple;
import com.veldanix.youth.model.entity.exercise.QuestionVersion;
import com.veldanix.youth.ui.exercise.exercise.type.DoExerciseContract2;

import java.util.List;

public interface EssayReadContract {

    interface Presenter extends DoExerciseContract2.Presenter<List<TwoCouple<QuestionVersion,String>>>,BasePresenter {

    }

    interface View extends DoExerciseContract2.View,BaseView<Presenter> {

    }
}
