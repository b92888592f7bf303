/*
 * Links the home exercise section to its presenter. get reports a total count alongside a list of
 * exercises, or an error message.
 */
package com.veldanix.youth.ui.homepage.exercise;

import com.veldanix.meten_base.mvp.BasePresenter;
import com.veldanix.meten_base.mvp.BaseView;
import com.veldanix.youth.model.entity.Exercise;

import java.util.List;

public interface ExerciseContract {

    interface View extends BaseView<Presenter> {
        void getSucceed(int total, List<Exercise> exercises);

        void getFailure(String msg);
    }

    interface Presenter extends BasePresenter {
        void get();
    }
}
