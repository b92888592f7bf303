/*
 * Connects lesson details to its presenter. The View has two load result pairs, one carrying a
 * lesson and one carrying a lesson with a moment. A third pair serves redo, which takes an
 * exercise id and returns an exercise on success.
 */
package com.veldanix.youth.ui.lesson.details;

import com.veldanix.meten_base.mvp.BasePresenter;
import com.veldanix.meten_base.mvp.BaseView;
import com.veldanix.youth.model.entity.Exercise;
import com.veldanix.youth.model.entity.lesson.Lesson;
import com.veldanix.youth.model.entity.lesson.LessonMoment;

public interface DetailsContract {

    interface Presenter extends BasePresenter {
        void get();

        void redo(int exerciseId);
    }

    interface View extends BaseView<Presenter> {
        void getDetailsSucceed(Lesson lesson);

        void getDetailsFailure(String msg);

        void getByMsgSucceed(Lesson lesson, LessonMoment moment);

        void getByMsgFailure(String msg);

        void redoSucceed(Exercise exercise);

        void redoFailure(String msg);
    }
}
