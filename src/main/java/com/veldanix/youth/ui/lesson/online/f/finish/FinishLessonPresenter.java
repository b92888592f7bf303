/*
 * Loads finished lessons and, for each online class id, a playback string, forwarding each result
 * or error message to the view. It creates its own two tasks instead of receiving them. The view
 * is its only shared state: onDestroy nulls it and cancels both tasks, and each callback checks
 * it, so results arriving later are dropped.
 */
package com.veldanix.youth.ui.lesson.online.f.finish;

import com.veldanix.meten_base.net.NetworkError;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.entity.lesson.FinishLesson;
import com.veldanix.youth.network.online.GetFinishLessonTask;
import com.veldanix.youth.network.online.GetParamsTask;
import com.veldanix.youth.network.online.toolbox.GetPlayBackParams;

import java.util.List;

public class FinishLessonPresenter implements FinishLessonContract.Presenter {
    private FinishLessonContract.View mView;
    private GetFinishLessonTask mTask;
    private GetParamsTask getParamsTask;

    public FinishLessonPresenter(FinishLessonContract.View view) {
        mView = view;
        mTask = new GetFinishLessonTask();
        getParamsTask = new GetPlayBackParams();
        // Registering here gives the view its presenter as soon as construction ends, so the
        // fragment can create this object without keeping the reference.
        mView.setPresenter(this);
    }

    @Override
    public void get() {
        mTask.get(new OnResultListener<List<FinishLesson>>() {
            @Override
            public void onSuccess(List<FinishLesson> finishLessons) {
                if (mView != null) {
                    mView.getSucceed(finishLessons);
                }
            }

            @Override
            public void onFailure(NetworkError mError) {
                if (mView != null) {
                    mView.getFailure(mError.getMessage());
                }
            }
        });
    }

    @Override
    public void getParams(int onlineClscId) {
        // The listener is typed String, so the task's result goes straight to getParamsSucceed as
        // the playback address.
        getParamsTask.get(onlineClscId, new OnResultListener<String>() {
            @Override
            public void onSuccess(String s) {
                if (mView != null) {
                    mView.getParamsSucceed(s);
                }
            }

            @Override
            public void onFailure(NetworkError mError) {
                if (mView != null) {
                    mView.getParamsFailure(mError.getMessage());
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Once the view is null, any late success or failure is ignored.
        mView = null;
        if (mTask != null) {
            mTask.cancel();
        }
        if (getParamsTask != null) {
            getParamsTask.cancel();
        }
    }
}
