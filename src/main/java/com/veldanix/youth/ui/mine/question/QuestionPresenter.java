/*
 * Loads the question list through a GetQuestionTask and forwards either the list or the error
 * message to its view. It registers itself on the view during construction. After onDestroy
 * cancels the task and nulls the view, any callbacks that still arrive are ignored.
 */
package com.veldanix.youth.ui.mine.question;

import com.veldanix.meten_base.net.NetworkError;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.entity.Question;
import com.veldanix.youth.network.task.GetQuestionTask;
import com.veldanix.youth.network.taskimp.GetQuestionTaskImp;

import java.util.List;

public class QuestionPresenter implements QuestionContract.Presenter {
    private QuestionContract.View mView;

    private GetQuestionTask mTask;

    public QuestionPresenter(QuestionContract.View view) {
        mView = view;
        mView.setPresenter(this);
        mTask = new GetQuestionTaskImp();
    }

    @Override
    public void get() {
        // Each call starts a new request on the same task, and results are passed on only while a
        // view is attached.
        mTask.get(new OnResultListener<List<Question>>() {
            @Override
            public void onSuccess(List<Question> questions) {
                if (mView != null)
                    mView.getSucceed(questions);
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
        mTask.cancel();
        mView = null;
    }
}
