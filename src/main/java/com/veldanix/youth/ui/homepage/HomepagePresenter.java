/*
 * Loads the whole homepage with a single task request and fans the result out to the view. The
 * view gets getSucceed first, then one show call per section in a fixed order. A failure passes
 * only the error message on. The constructor registers the presenter with the view, and onDestroy
 * clears the view and cancels the request.
 */
package com.veldanix.youth.ui.homepage;

import com.veldanix.meten_base.net.NetworkError;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.HomepageGroup;
import com.veldanix.youth.network.task.GetHomapageTask;
import com.veldanix.youth.network.taskimp.GetHomepageTaskImp2;

public class HomepagePresenter implements HomapageContract.Presenter {

    private HomapageContract.View mView;

    private GetHomapageTask mGetHomapageTask;

    public HomepagePresenter(HomapageContract.View view) {
        mView = view;
        view.setPresenter(this);
        mGetHomapageTask = new GetHomepageTaskImp2();
    }

    @Override
    public void get() {
        mGetHomapageTask.get(new OnResultListener<HomepageGroup>() {
            @Override
            public void onSuccess(HomepageGroup group) {
                // mView is null after onDestroy, so this check stops a late response from reaching
                // a destroyed view.
                if (mView != null) {
                    mView.getSucceed();
                    mView.showLearnProgress(group.learnProgress);
                    mView.showExercise(group.exerciseList);
                    mView.showLesson(group.lessonList);
                    mView.showOnlineLessons(group.onlineLessons);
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
        mGetHomapageTask.cancel();
    }
}
