/*
 * Runs the reset-password and change-password screen. It checks the new password locally, sends
 * modify and reset requests to a task object, and passes each outcome back to the view. The
 * constructor registers itself with the view, so the view has its presenter as soon as this object
 * is built. onDestroy drops the view and cancels the task, and every callback checks the view for
 * null, so a result that arrives after that is ignored.
 */
package com.veldanix.youth.ui.login.resetpassword;

import android.text.TextUtils;

import com.veldanix.meten_base.net.NetworkError;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.network.task.login.ResetPasswrodTask;
import com.veldanix.youth.network.taskimp.login.ResetPasswordTaskImp;

public class RestPasswordPresenter implements ResetPasswordContract.Presenter {

    private ResetPasswrodTask mTask;

    private ResetPasswordContract.View mView;

    public RestPasswordPresenter(ResetPasswordContract.View view) {
        mView = view;
        mView.setPresenter(this);
        mTask = new ResetPasswordTaskImp();
    }

    @Override
    public boolean checkPassword(String password) {
        // TextUtils.isEmpty is true for null as well as for "", so the length call is never
        // reached on null. For example, "abc12" has 5 characters and fails, while "abc123" passes.
        return !TextUtils.isEmpty(password) && password.length() >= 6;
    }

    @Override
    public void modify(String password) {
        mTask.modify(password, new OnResultListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (mView != null)
                    mView.modifySucceed();
            }

            @Override
            public void onFailure(NetworkError error) {
                if (mView != null)
                    mView.modifyFailure(error.getMessage());
            }
        });
    }

    @Override
    public void reset(String account, String password, String code) {
        mTask.reset(account, password, code, new OnResultListener<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
                if (mView != null)
                    mView.resetSucceed();
            }

            @Override
            public void onFailure(NetworkError error) {
                if (mView != null)
                    mView.resetFailure(error.getMessage());
            }
        });
    }

    @Override
    public void onDestroy() {
        mView = null;
        mTask.cancel();
    }
}
