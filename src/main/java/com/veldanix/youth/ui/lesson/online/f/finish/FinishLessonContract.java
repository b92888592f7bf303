/*
 * Pairs a presenter that loads finished lessons and a lesson's playback address with a view that
 * gets one success or failure callback per request; here the parameters arrive as a single String.
 */
package com.veldanix.youth.ui.lesson.online.f.finish;

import com.veldanix.meten_base.mvp.BasePresenter;
import com.veldanix.meten_base.mvp.BaseView;
import com.veldanix.youth.model.entity.lesson.FinishLesson;

import java.util.List;

public interface FinishLessonContract {

    interface Presenter extends BasePresenter {
        void get();

        void getParams(int onlineClscId);
    }

    interface View extends BaseView<Presenter> {
        void getSucceed(List<FinishLesson> finishLessons);
        void getFailure(String error);

        void getParamsSucceed(String playbackUrl);

        void getParamsFailure(String error);
    }
}
