/*
 * Binds the generic exercise contract to the base MVP types, with the answer type fixed to Void.
 */
package com.veldanix.youth.ui.exercise.exercise.type;

import com.veldanix.meten_base.mvp.BasePresenter;
import com.veldanix.meten_base.mvp.BaseView;

public interface DoVideoAudioContract {
    interface Presenter extends BasePresenter, DoExerciseContract2.Presenter<Void> {

    }

    interface View extends BaseView<Presenter>, DoExerciseContract2.View {
    }
}
