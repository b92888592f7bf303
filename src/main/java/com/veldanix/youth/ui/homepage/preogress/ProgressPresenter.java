/*
 * Loads learning progress through a single task and forwards the result or the error message to
 * the view. The constructor registers itself with the view, and onDestroy clears the view before
 * cancelling the task, so late callbacks are dropped by the null checks. A null result is passed
 * on as is, and the progress fragment ignores it.
 */
package com.veldanix.youth.ui.homepage.preogress;

import com.veldanix.meten_base.net.NetworkError;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.entity.LearnProgress;
import com.veldanix.youth.network.task.GetLearnProgress;
import com.veldanix.youth.network.taskimp.GetLearnProgressImp;

public class ProgressPresenter implements ProgressContract.Presenter {
    private ProgressContract.View mView;
    private GetLearnProgress mTask;

    public ProgressPresenter(ProgressContract.View view) {
        this.mView = view;
        mView.setPresenter(this);
        this.mTask = new GetLearnProgressImp();
    }

    @Override
    public void get() {
        mTask.get(new OnResultListener<LearnProgress>() {
            @Override
            public void onSuccess(LearnProgress result) {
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
    public void onDestroy() {
        this.mView = null;
        this.mTask.cancel();
    }
}
