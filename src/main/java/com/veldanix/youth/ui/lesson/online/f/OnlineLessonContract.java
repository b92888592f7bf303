/*
 * Pairs a presenter that loads the lesson list and per-lesson parameters with a view that gets one
 * success or failure callback per request.
 */
package com.veldanix.youth.ui.lesson.online.f;

import com.veldanix.meten_base.mvp.BasePresenter;
import com.veldanix.meten_base.mvp.BaseView;
import com.veldanix.youth.model.entity.lesson.OnlineLesson;

import java.util.List;

public interface OnlineLessonContract {

    interface Presenter extends BasePresenter {
        void get();

        void getParams(int onlineClscId);
    }

    /**
     * T is the type of the result handed to getParamsSucceed.
     */
    interface View<T> extends BaseView<Presenter> {
        void getSucceed(List<OnlineLesson> onlineLessons);
        void getFailure(String error);

        void getParamsSucceed(T params);

        void getParamsFailure(String error);
    }
}
