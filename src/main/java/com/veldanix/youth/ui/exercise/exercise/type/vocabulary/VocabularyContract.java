/*
 * Ties the vocabulary view and presenter to the shared DoExerciseContract2 contracts, with option
 * lists as answers, and adds getJointResult to turn an option list into one display string.
 */
package com.veldanix.youth.ui.exercise.exercise.type.vocabulary;

import com.veldanix.meten_base.mvp.BasePresenter;
import com.veldanix.meten_base.mvp.BaseView;
import com.veldanix.youth.model.entity.exercise.Option;
import com.veldanix.youth.ui.exercise.exercise.type.DoExerciseContract2;

import java.util.List;

public interface VocabularyContract {

    interface View extends BaseView<Presenter>, DoExerciseContract2.View {
    }

    interface Presenter extends BasePresenter, DoExerciseContract2.Presenter<List<Option>> {
        String getJointResult(List<Option> words);
    }
}
