/*
 * Loads the lesson list and per-lesson parameters through two injected tasks and forwards each
 * result or error message to the view. The view reference is the only shared state: onDestroy
 * nulls it and cancels both tasks, and each of the four callbacks checks it first, so a response
 * that arrives later is dropped instead of reaching a detached view.
 */
package com.veldanix.youth.ui.lesson.online.f;

import com.veldanix.meten_base.net.NetworkError;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.entity.lesson.OnlineLesson;
import com.veldanix.youth.network.online.GetOnlineLessonTask;
import com.veldanix.youth.network.online.GetParamsTask;

import java.util.List;

public class OnlineLessonPresenter implements OnlineLessonContract.Presenter {
    private OnlineLessonContract.View mView;
    private GetOnlineLessonTask mTask;
    private GetParamsTask getParamsTask;

    public OnlineLessonPresenter(OnlineLessonContract.View view, GetOnlineLessonTask task, GetParamsTask paramsTask) {
        mView = view;
        mTask = task;
        getParamsTask = paramsTask;
        // Registering here gives the view its presenter as soon as construction returns, so the
        // caller does not need to keep the instance.
        mView.setPresenter(this);
    }

    @Override
    public void get() {
        mTask.get(new OnResultListener<List<OnlineLesson>>() {
            @Override
            public void onSuccess(List<OnlineLesson> onlineLessons) {
                if (mView != null) {
                    mView.getSucceed(onlineLessons);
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
    public void getParams(int onlineClscId) {
        // The listener is untyped, so whatever object the task produces is passed on as is and
        // must match the T the view was declared with.
        getParamsTask.get(onlineClscId, new OnResultListener() {
            @Override
            public void onSuccess(Object params) {
                if (mView != null) {
                    mView.getParamsSucceed(params);
                }
            }

            @Override
            public void onFailure(NetworkError error) {
                if (mView != null) {
                    mView.getParamsFailure(error.getMessage());
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Once the view is null every callback becomes a no-op; the null checks on the tasks allow
        // a null task to have been passed to the constructor.
        mView = null;
        if (mTask != null) {
            mTask.cancel();
        }
        if (getParamsTask != null) {
            getParamsTask.cancel();
        }
    }
}
