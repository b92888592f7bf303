/*
 * Fetches exercises 30 at a time through one of two tasks, chosen by type, and pushes the results
 * to the view. refresh always requests page 1, while loadMore requests the page held in index.
 * Each callback checks that the view is still attached, and onDestroy detaches the view and
 * cancels the task.
 */
package com.veldanix.youth.ui.exercise.list.f;

import com.veldanix.meten_base.net.NetworkError;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.entity.ExerciseList;
import com.veldanix.youth.network.task.exercise.GetExerciseTask;
import com.veldanix.youth.network.taskimp.exercise.GetCompleteExerciseTask;
import com.veldanix.youth.network.taskimp.exercise.GetUnCompleteExerciseTaskImp;

public class ExerciseListPresenter implements ExerciseListContract.Presenter {

    private ExerciseListContract.View mView;
    /**
     * Next page number that loadMore will request. For example, a successful refresh sets it to 2,
     * and each successful loadMore then fetches 2, 3 and so on.
     */
    private int index = 1;
    private GetExerciseTask mGetExerciseTask;

    public ExerciseListPresenter(ExerciseListContract.View view, int exerciseType) {
        mView = view;
        view.setPresenter(this);

        // Type 1 (TYPE_COMPLETE) picks the completed task; every other value falls back to the
        // uncompleted one.
        if (exerciseType == 1) {
            mGetExerciseTask = new GetCompleteExerciseTask();
        } else {
            mGetExerciseTask = new GetUnCompleteExerciseTaskImp();
        }
    }


    @Override
    public void refresh() {
        mGetExerciseTask.get(1, 30, new OnResultListener<ExerciseList>() {
            @Override
            public void onSuccess(ExerciseList exerciseList) {
                // Reset only on success, so a failed refresh leaves paging of the items still
                // shown untouched.
                index = 2;
                if (mView != null) {
                    mView.refreshSucceed(exerciseList.getItems());
                }
            }

            @Override
            public void onFailure(NetworkError error) {
                if (mView != null) {
                    mView.refreshFailure(error.getMessage());
                }
            }
        });
    }

    @Override
    public void loadMore() {
        mGetExerciseTask.get(index, 30, new OnResultListener<ExerciseList>() {
            @Override
            public void onSuccess(ExerciseList exerciseList) {
                // Advances only on success, so a failed load-more retries the same page.
                index++;
                if (mView != null) {
                    mView.loadMoreSucceed(exerciseList.getItems());
                }
            }

            @Override
            public void onFailure(NetworkError error) {
                if (mView != null) {
                    mView.loadMoreFailure(error.getMessage());
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Every callback checks mView, so once it is null any response still in flight is ignored.
        mView = null;
        mGetExerciseTask.cancel();
    }
}
