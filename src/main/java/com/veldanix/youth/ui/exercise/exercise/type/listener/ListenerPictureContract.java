/*
 * Pairs the listening exercise's view and presenter; the presenter takes a list of chosen options
 * as its answer and also exposes the question's audio and picture URLs.
 */
package com.veldanix.youth.ui.exercise.exercise.type.listener;

import com.veldanix.meten_base.mvp.BasePresenter;
import com.veldanix.meten_base.mvp.BaseView;
import com.veldanix.youth.model.entity.exercise.Option;
import com.veldanix.youth.ui.exercise.exercise.type.DoExerciseContract2;

import java.util.List;

public interface ListenerPictureContract {

    interface View extends BaseView<Presenter>, DoExerciseContract2.View {

    }

    interface Presenter extends BasePresenter, DoExerciseContract2.Presenter<List<Option>> {

        String getAudioUrl();

        String getPicUrl();
    }
}
