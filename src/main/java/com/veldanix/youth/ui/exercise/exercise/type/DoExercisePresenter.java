/*
 * Runs the two network actions behind an exercise view: saving an answer through a commit task
 * built by the given factory, and sending a correction by question id. Each result is forwarded to
 * the view as success or failure, and onDestroy detaches the view and cancels both tasks.
 */
package com.veldanix.youth.ui.exercise.exercise.type;

import com.veldanix.meten_base.net.NetworkError;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.entity.exercise.answer.AnswerSheet;
import com.veldanix.youth.model.exercise.CommitAnswerTask;
import com.veldanix.youth.model.exercise.Factory2;
import com.veldanix.youth.network.task.exercise.CorrectTask;
import com.veldanix.youth.network.taskimp.exercise.CorrectTaskImp;

public abstract class DoExercisePresenter<T> {
    private DoExerciseContract2.View mView;
    private Factory2 mFactory;
    private CommitAnswerTask mCommitAnswerTask;
    private CorrectTask mCorrectTask;

    public DoExercisePresenter(DoExerciseContract2.View view, Factory2 factory) {
        mView = view;
        mFactory = factory;
        mCorrectTask = new CorrectTaskImp();
    }

    public void saveAnswer(T t) {
        // The commit task is built on the first save and reused after that, so the factory is
        // asked once per presenter.
        if (mCommitAnswerTask == null) mCommitAnswerTask = mFactory.create();
        mCommitAnswerTask.commit(t, new OnResultListener<AnswerSheet>() {
            @Override
            public void onSuccess(AnswerSheet answerSheet) {
                // The view is null after onDestroy, so a result that arrives later is dropped
                // instead of reaching a detached fragment.
                if (mView != null) {
                    mView.saveSucceed(answerSheet);
                }
            }

            @Override
            public void onFailure(NetworkError e) {
                if (mView != null) {
                    mView.saveFailure(e.getMessage());
                }
            }
        });
    }

    public void correct(int id) {
        if (mCorrectTask == null) mCorrectTask = new CorrectTaskImp();
        mCorrectTask.correct(id, new OnResultListener<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (mView != null) {
                    mView.correctSucceed();
                }
            }

            @Override
            public void onFailure(NetworkError e) {
                if (mView != null) {
                    mView.correctFailure(e.getMessage());
                }
            }
        });
    }

    public void onDestroy() {
        // Cleared before cancelling, so no callback that arrives during or after cancel can reach
        // the view.
        mView = null;
        if (mCommitAnswerTask != null) mCommitAnswerTask.cancel();
        if (mCorrectTask != null) mCorrectTask.cancel();
    }
}
