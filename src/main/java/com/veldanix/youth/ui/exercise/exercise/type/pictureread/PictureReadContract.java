/*
 * Contract between the picture-reading view and its presenter. The presenter saves answers as a
 * list of options and also supplies the media URLs and the reference option.
 */
package com.veldanix.youth.ui.exercise.exercise.type.pictureread;

import com.veldanix.meten_base.mvp.BasePresenter;
import com.veldanix.meten_base.mvp.BaseView;
import com.veldanix.youth.model.entity.exercise.Option;
import com.veldanix.youth.ui.exercise.exercise.type.DoExerciseContract2;

import java.util.List;

public interface PictureReadContract {
    interface View extends BaseView<Presenter>, DoExerciseContract2.View {

    }

    interface Presenter extends BasePresenter, DoExerciseContract2.Presenter<List<Option>> {
        String getPictureUrl();
        String getAudioUrl();
        Option getRightOption();
    }
}
