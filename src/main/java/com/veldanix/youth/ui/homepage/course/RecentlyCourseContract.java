/*
 * Links the recent-course screen to its presenter. get asks for lessons, and the View receives
 * either the list or an error message.
 */
package com.veldanix.youth.ui.homepage.course;

import com.veldanix.meten_base.mvp.BasePresenter;
import com.veldanix.meten_base.mvp.BaseView;
import com.veldanix.youth.model.entity.lesson.Lesson;

import java.util.List;

public interface RecentlyCourseContract {

    interface View extends BaseView<Presenter> {
        void getSucceed(List<Lesson> lessons);

        void getFailure(String msg);
    }

    interface Presenter extends BasePresenter {
        void get();
    }
}
