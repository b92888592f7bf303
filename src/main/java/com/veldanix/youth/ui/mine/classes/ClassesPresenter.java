/*
 * Loads the user's class list through GetClassItemTask and passes the result to the classes view.
 * The constructor registers this presenter on the view. Callbacks are forwarded only while mView
 * is non-null, and onDestroy clears it and cancels the task.
 */
package com.veldanix.youth.ui.mine.classes;

import com.veldanix.meten_base.net.NetworkError;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.entity.ViewClassItem;
import com.veldanix.youth.network.task.user.GetClassItemTask;
import com.veldanix.youth.network.taskimp.user.GetClassItemTaskImp;

public class ClassesPresenter implements ClassesContract.Presenter {

    private ClassesContract.View mView;

    private GetClassItemTask mTask;

    public ClassesPresenter(ClassesContract.View view) {
        this.mView = view;
        mView.setPresenter(this);
        mTask = new GetClassItemTaskImp();
    }


    @Override
    public void get() {
        mTask.get(new OnResultListener<ViewClassItem>() {
            @Override
            public void onSuccess(ViewClassItem data) {
                // Only the item list is passed on; the view decides how to handle a null or empty
                // list.
                if (mView != null) mView.getSucceed(data.getItems());
            }

            @Override
            public void onFailure(NetworkError error) {
                // Only the error's message text reaches the view.
                if (mView != null) mView.getFailure(error.getMessage());
            }
        });
    }

    @Override
    public void onDestroy() {
        mView = null;
        mTask.cancel();
    }
}
