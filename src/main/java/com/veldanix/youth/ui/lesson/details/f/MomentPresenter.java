/*
 * Implements the moment contract over two network tasks, one to fetch a moment and one to like or
 * unlike it, both keyed by the ids given at construction. Every callback forwards to the View only
 * while it is set. onDestroy clears the View and cancels both tasks, so results that arrive
 * afterward are dropped.
 */
package com.veldanix.youth.ui.lesson.details.f;

import com.veldanix.meten_base.net.NetworkError;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.entity.lesson.LessonMoment;
import com.veldanix.youth.network.task.lesson.GetMomentTask;
import com.veldanix.youth.network.task.lesson.LikeMomentTask;
import com.veldanix.youth.network.taskimp.lesson.GetMomentTaskImp;
import com.veldanix.youth.network.taskimp.lesson.LikeMomentTaskImp;

public class MomentPresenter implements DetailsMomentContract.Presenter {
    private DetailsMomentContract.View mView;
    private int mMomentId;
    private int mLessonId;
    private GetMomentTask mGetMomentTask = new GetMomentTaskImp();
    private LikeMomentTask mLikeMomentTask = new LikeMomentTaskImp();

    public MomentPresenter(DetailsMomentContract.View view, int momentId, int lessonId) {
        mView = view;
        mMomentId = momentId;
        mLessonId = lessonId;
        // The presenter registers itself with the view here, so constructing it is all the view
        // needs to do to get it.
        view.setPresenter(this);
    }

    @Override
    public void get() {
        // The lesson id is sent only with this fetch; like and unlike use the moment id alone.
        mGetMomentTask.get(mMomentId, mLessonId, new OnResultListener<LessonMoment>() {
            @Override
            public void onSuccess(LessonMoment result) {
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
    public void like() {
        // The Boolean result is not read, so any success leads to likeSucceed.
        mLikeMomentTask.like(mMomentId, new OnResultListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (mView != null) {
                    mView.likeSucceed();
                }
            }

            @Override
            public void onFailure(NetworkError error) {
                if (mView != null) {
                    mView.likeFailure(error.getMessage());
                }
            }
        });
    }

    @Override
    public void unlike() {
        mLikeMomentTask.unlike(mMomentId, new OnResultListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (mView != null) {
                    mView.unlikeSucceed();
                }
            }

            @Override
            public void onFailure(NetworkError error) {
                if (mView != null) {
                    mView.unlikeFailure(error.getMessage());
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // The View is cleared before the tasks are cancelled, so a callback that runs during
        // cancelling still finds no view.
        mView = null;
        mGetMomentTask.cancel();
        mLikeMomentTask.cancel();
    }
}
