/*
 * Connects a level view to a level-fetching task. The constructor registers itself with the view.
 * getLevel forwards the task's success or failure to the view while the view is still attached,
 * and onDestroy detaches the view and cancels the task.
 */
package com.veldanix.youth.ui.common;

import com.veldanix.meten_base.net.NetworkError;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.entity.LevelCombination;
import com.veldanix.youth.network.task.GetLevelTask;

import java.util.List;

public class LevelPresenter implements LevelContract.Presenter {

    private LevelContract.View mView;
    private GetLevelTask mGetLevelTask;

    public LevelPresenter(LevelContract.View mView, GetLevelTask mGetLevelTask) {
        this.mView = mView;
        // Calls setPresenter on the view from inside the constructor, so the view already holds
        // this presenter when the constructor returns.
        mView.setPresenter(this);
        this.mGetLevelTask = mGetLevelTask;
    }

    @Override
    public void getLevel() {
        mGetLevelTask.get(new OnResultListener<List<LevelCombination>>() {
            @Override
            public void onSuccess(List<LevelCombination> data) {
                if (mView != null ) mView.getLevelSucceed(data);
            }

            @Override
            public void onFailure(NetworkError error) {
                // Only the error message text reaches the view.
                if (mView != null ) mView.getLevelFailure(error.getMessage());
            }
        });
    }

    @Override
    public void onDestroy() {
        // Clearing the view first makes any callback that still arrives a no-op.
        mView = null;

        if (mGetLevelTask != null) mGetLevelTask.cancel();
    }
}
