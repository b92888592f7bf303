/*
 * Fetches the recent online lessons and the live parameters for one lesson, forwarding each
 * outcome to the view. It is built by the view, and its constructor registers itself through
 * setPresenter before creating its two tasks. Both callbacks check the view reference, which
 * onDestroy clears, so results arriving after teardown are dropped.
 */
package com.veldanix.youth.ui.homepage.onlinecourse;

import com.veldanix.meten_base.net.NetworkError;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.TwoCouple;
import com.veldanix.youth.model.entity.lesson.OnlineLesson;
import com.veldanix.youth.network.online.GetOnlineLessonTask;
import com.veldanix.youth.network.online.toolbox.GetLiveParamsTask;
import com.veldanix.youth.network.online.toolbox.GetRecentlyOnlineLesson;

import java.util.List;

public class RecentlyOnlinePresenter implements Contract.Presenter {
    private Contract.View mView;
    private GetOnlineLessonTask mTask;
    private GetLiveParamsTask mGetLiveParamsTask;

    public RecentlyOnlinePresenter(Contract.View view) {
        this.mView = view;
        // Registers with the view first, so the view's presenter field is set even before the
        // tasks exist.
        mView.setPresenter(this);
        this.mTask = new GetRecentlyOnlineLesson();
        this.mGetLiveParamsTask = new GetLiveParamsTask();
    }

    @Override
    public void get() {
        this.mTask.get(new OnResultListener<List<OnlineLesson>>() {
            @Override
            public void onSuccess(List<OnlineLesson> result) {
                if (mView != null) {
                    mView.getSucceed(result);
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
    public void getLiveParams(int scheduleBindingId) {
        this.mGetLiveParamsTask.get(scheduleBindingId, new OnResultListener<TwoCouple<String, String>>() {
            @Override
            public void onSuccess(TwoCouple<String, String> result) {
                if(mView != null){
                    // The pair is read by position, the first value as the live id and the second
                    // as the expiry time.
                    mView.getLiveParmsSucceed(result.valueA,result.valueB);
                }
            }

            @Override
            public void onFailure(NetworkError error) {
                if(mView != null){
                    mView.getLiveParamsFailure(error.getMessage());
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        this.mView = null;
        // Cancels only the lesson list task; a pending live-parameter request is still ignored by
        // the null check on the view.
        this.mTask.cancel();
    }
}
