/*
 * Defines the homepage view and presenter pair. The presenter loads everything with get. On
 * success the view receives getSucceed followed by one show call per section; on failure it
 * receives getFailure with a message.
 */
package com.veldanix.youth.ui.homepage;

import com.veldanix.meten_base.mvp.BasePresenter;
import com.veldanix.meten_base.mvp.BaseView;
import com.veldanix.youth.model.entity.ExerciseList;
import com.veldanix.youth.model.entity.LearnProgress;
import com.veldanix.youth.model.entity.LessonList;
import com.veldanix.youth.model.entity.lesson.OnlineLesson;

import java.util.List;

public interface HomapageContract {

    interface View extends BaseView<HomapageContract.Presenter> {

        void getSucceed();

        void showLearnProgress(LearnProgress learnProgress);

        void showExercise(ExerciseList exerciseList);

        void showLesson(LessonList lessonList);

        void showOnlineLessons(List<OnlineLesson> lessons);

        void getFailure(String msg);
    }

    interface Presenter extends BasePresenter {

        void get();

    }

}
