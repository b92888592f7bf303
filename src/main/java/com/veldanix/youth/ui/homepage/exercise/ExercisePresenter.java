/*
 * Fetches the homepage exercise list through a GetHomeExerciseTask and forwards the total and
 * items, or the error message, to its view. The constructor binds itself via setPresenter. After
 * onDestroy the view link is null and the task is cancelled, so responses are ignored.
 */
package com.veldanix.youth.ui.homepage.exercise;

import com.veldanix.meten_base.net.NetworkError;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.entity.ExerciseList;
import com.veldanix.youth.network.task.exercise.GetHomeExerciseTask;
import com.veldanix.youth.network.taskimp.exercise.GetHomepageExerciseTask;

class ExercisePresenter implements ExerciseContract.Presenter {
    private ExerciseContract.View mView;
    private GetHomeExerciseTask mGetExerciseTask;

    public ExercisePresenter(ExerciseContract.View view) {
        mView = view;
        view.setPresenter(this);
        mGetExerciseTask = new GetHomepageExerciseTask();
    }

    @Override
    public void get() {
        mGetExerciseTask.get(new OnResultListener<ExerciseList>() {
            @Override
            public void onSuccess(ExerciseList exerciseList) {
                // Null once onDestroy has run; the fragment replaces presenters, so an old one's
                // late callback does not reach the view.
                if (mView != null) {
                    // Passes the total along with the items so the view can show the count in its
                    // title.
                    mView.getSucceed(exerciseList.getTotal(), exerciseList.getItems());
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
        mGetExerciseTask.cancel();
    }
}
