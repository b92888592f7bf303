/*
 * Fetches the wrong-question list through the task given at construction and forwards the result
 * to its view. The constructor and attach both register the presenter with the view through
 * setPresenter. onDestroy clears the view and cancels the task, and attach can bind a view again
 * afterwards.
 */
package com.veldanix.youth.ui.exercise.wc.f;

import com.veldanix.meten_base.net.NetworkError;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.entity.exercise.WrongQuestion;
import com.veldanix.youth.network.task.exercise.GetWrongQuestionTask;
import com.veldanix.youth.ui.exercise.wc.WQContract;

import java.util.List;

public class WrongQuestionPresenter implements WQContract.Presenter {

    private WQContract.View mView;

    private GetWrongQuestionTask mTask;

    public WrongQuestionPresenter(WQContract.View view, GetWrongQuestionTask task) {
        mView = view;
        view.setPresenter(this);
        mTask = task;
    }

    @Override
    public void attach(WQContract.View view) {
        mView = view;
        mView.setPresenter(this);
    }

    @Override
    public void get() {
        mTask.get(new OnResultListener<List<WrongQuestion>>() {
            @Override
            public void onSuccess(List<WrongQuestion> wrongQuestions) {
                if (mView != null)
                    mView.getSucceed(wrongQuestions);
            }

            @Override
            public void onFailure(NetworkError error) {
                if (mView != null)
                    mView.getFailure(error.getMessage());
            }
        });
    }

    @Override
    public void onDestroy() {
        mView = null;
        mTask.cancel();
    }
}
