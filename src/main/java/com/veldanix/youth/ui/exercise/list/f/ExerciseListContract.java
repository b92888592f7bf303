/*
 * Pairs an exercise list screen with its presenter. refresh and loadMore each start a request and
 * report back through their own success or failure callback on the View, and the success callbacks
 * carry a page of exercises.
 */
package com.veldanix.youth.ui.exercise.list.f;

import com.veldanix.meten_base.mvp.BasePresenter;
import com.veldanix.meten_base.mvp.BaseView;
import com.veldanix.youth.model.entity.Exercise;

import java.util.List;

public interface ExerciseListContract {

    interface View extends BaseView<Presenter> {
        void refreshSucceed(List<Exercise> list);

        void refreshFailure(String error);

        void loadMoreSucceed(List<Exercise> list);

        void loadMoreFailure(String error);
    }

    interface Presenter extends BasePresenter {
        void refresh();

        void loadMore();
    }
}
