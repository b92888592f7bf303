/*
 * Fetches the homepage lesson list through a GetHomeLessonTask and hands the items or the error
 * message to its view. The constructor binds itself to the view via setPresenter. onDestroy cuts
 * that link and cancels the task, after which callbacks do nothing.
 */
package com.veldanix.youth.ui.homepage.course;

import com.veldanix.meten_base.net.NetworkError;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.entity.LessonList;
import com.veldanix.youth.network.task.lesson.GetHomeLessonTask;
import com.veldanix.youth.network.taskimp.lesson.GetHomepageHomeLessonTask;

public class RecentlyCoursePresenter implements RecentlyCourseContract.Presenter {
    private RecentlyCourseContract.View mView;
    private GetHomeLessonTask mGetLessonTask;

    public RecentlyCoursePresenter(RecentlyCourseContract.View view) {
        mView = view;
        view.setPresenter(this);
        mGetLessonTask = new GetHomepageHomeLessonTask();
    }

    @Override
    public void get() {
        mGetLessonTask.get(new OnResultListener<LessonList>() {
            @Override
            public void onSuccess(LessonList lessonList) {
                // mView is null once onDestroy has run, which drops results that arrive late.
                if (mView != null) {
                    // A null result is passed on as a null list, which RecentlyCourseFragment
                    // shows as its empty state.
                    mView.getSucceed(lessonList == null ? null : lessonList.getItems());
                }
            }

            @Override
            public void onFailure(NetworkError error) {
                if (mView != null) {
                    mView.getFailure(error.getMessage());
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        mView = null;
        this.mGetLessonTask.cancel();
    }
}
