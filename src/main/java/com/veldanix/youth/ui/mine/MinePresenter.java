/*
 * Connects the Mine view to two network tasks: one fetches the unread-message count and one
 * fetches the wrong-question count. The constructor registers itself on the view and creates both
 * tasks. Results reach the view only while mView is non-null, and onDestroy clears it and cancels
 * both tasks.
 */
package com.veldanix.youth.ui.mine;

import com.veldanix.meten_base.net.NetworkError;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.network.task.exercise.GetWrongQuantityTask;
import com.veldanix.youth.network.task.user.GetUnReadMsgCountTask;
import com.veldanix.youth.network.taskimp.lesson.GetWrongQuantityTaskImp;
import com.veldanix.youth.network.taskimp.user.GetUnReadMsgCountTaskImp;

public class MinePresenter implements MineContract.Presenter {


    private MineContract.View mView;
    private GetUnReadMsgCountTask mGetUnReadMsgCountTask;
    private GetWrongQuantityTask mGetWrongQuantityTask;


    public MinePresenter(MineContract.View view) {
        this.mView = view;
        this.mView.setPresenter(this);
        mGetUnReadMsgCountTask = new GetUnReadMsgCountTaskImp();
        mGetWrongQuantityTask = new GetWrongQuantityTaskImp();
    }

    @Override
    public void getUnReadMsgCount() {
        mGetUnReadMsgCountTask.get(new OnResultListener<Integer>() {
            @Override
            public void onSuccess(Integer unReadMsgCount) {
                // The Integer is passed straight to a method that takes an int.
                if (mView != null) mView.getUnReadMsgCountSucceed(unReadMsgCount);
            }

            @Override
            public void onFailure(NetworkError error) {
                // Both requests report failure through the same getNumFailure, so the view cannot
                // tell which request failed.
                if (mView != null) mView.getNumFailure();
            }
        });
    }

    @Override
    public void getUnorrectCount() {
        mGetWrongQuantityTask.get(false, new OnResultListener<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                if (mView != null) mView.getUncorrectCount(count);
            }

            @Override
            public void onFailure(NetworkError error) {
                if (mView != null) mView.getNumFailure();
            }
        });
    }

    @Override
    public void onDestroy() {
        // The view is cleared before the tasks are cancelled, so any callback that still arrives
        // finds mView null and does nothing.
        mView = null;
        mGetUnReadMsgCountTask.cancel();
        mGetWrongQuantityTask.cancel();
    }
}
