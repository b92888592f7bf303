/*
 * Connects a moment view to its presenter. get loads a moment, while like and unlike change its
 * like state, and each of the three has its own success and failure callback on the View.
 */
package com.veldanix.youth.ui.lesson.details.f;

import com.veldanix.meten_base.mvp.BasePresenter;
import com.veldanix.meten_base.mvp.BaseView;
import com.veldanix.youth.model.entity.lesson.LessonMoment;

public interface DetailsMomentContract {

    interface Presenter extends BasePresenter {
        void get();

        void like();

        void unlike();
    }

    interface View extends BaseView<Presenter> {
        void getSucceed(LessonMoment lessonMoment);

        void getFailure(String msg);

        void likeSucceed();

        void likeFailure(String msg);

        void unlikeSucceed();

        void unlikeFailure(String msg);
    }
}
