/*
 * Sends the feedback text and the contact text through FeedBackTask and reports the outcome to the
 * feedback view. The constructor registers this presenter on the view. onDestroy clears the view
 * and cancels the task, so a late reply is ignored.
 */
package com.veldanix.youth.ui.mine.feedback;

import com.veldanix.meten_base.net.NetworkError;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.network.task.user.FeedBackTask;
import com.veldanix.youth.network.taskimp.user.FeedBackTaskImp;

public class FeedBackPresenter implements FeedbackContract.Presenter {

    private FeedbackContract.View mView;
    private FeedBackTask mFeedBackTask;

    public FeedBackPresenter(FeedbackContract.View view) {
        this.mView = view;
        this.mView.setPresenter(this);
        mFeedBackTask = new FeedBackTaskImp();
    }

    @Override
    public void feedback(String content, String contact) {
        mFeedBackTask.feedback(content, contact, new OnResultListener<Boolean>() {
            @Override
            public void onSuccess(Boolean isSuccess) {
                // feedbackSucceed is called whatever the Boolean value is, so any onSuccess counts
                // as a successful submission.
                if (mView != null) mView.feedbackSucceed();
            }

            @Override
            public void onFailure(NetworkError error) {
                if (mView != null) mView.feedbackFailure(error.getMessage());
            }
        });
    }

    @Override
    public void onDestroy() {
        // The view is cleared before cancelling, so a reply still in flight finds mView null and
        // does nothing.
        mView = null;
        mFeedBackTask.cancel();
    }
}
