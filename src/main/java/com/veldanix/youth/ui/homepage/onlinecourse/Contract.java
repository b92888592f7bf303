/*
 * Declares the view and presenter pair for the recent online lessons list: the presenter loads
 * lessons and fetches live-class parameters by schedule binding id, and reports each result or
 * error message back through the view.
 */
package com.veldanix.youth.ui.homepage.onlinecourse;

import com.veldanix.meten_base.mvp.BasePresenter;
import com.veldanix.meten_base.mvp.BaseView;
import com.veldanix.youth.model.entity.lesson.OnlineLesson;

import java.util.List;

interface Contract {
    interface View extends BaseView<Presenter> {
        void getSucceed(List<OnlineLesson> result);
        void getFailure(String msg);
        void getLiveParmsSucceed(String liveId, String expiredTime);
        void getLiveParamsFailure(String msg);
    }

    interface Presenter extends BasePresenter {
        void get();
        void getLiveParams(int scheduleBindingId);
    }
}
