/*
 * Passes login to a network task and reports the result to the attached view. The phone and
 * password checks are helpers that do not run inside login. The constructor registers itself with
 * the view through setPresenter. onDestroy clears the view and cancels the task, so a late result
 * is ignored.
 */
package com.veldanix.youth.ui.login.login;

import android.text.TextUtils;

import com.veldanix.meten_base.net.NetworkError;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.meten_base.utils.PhoneUtils;
import com.veldanix.youth.model.entity.UserInfo;
import com.veldanix.youth.network.task.LoginTask;
import com.veldanix.youth.network.taskimp.LoginTaskImp2;

public class LoginPresenter implements LoginContract.Presenter {

    private LoginContract.View mView;
    private LoginTask mLoginTask;

    public LoginPresenter(LoginContract.View view) {
        this.mView=view;
        view.setPresenter(this);
        mLoginTask=new LoginTaskImp2();
    }

    @Override
    public boolean checkPhone(String phone) {
        if (TextUtils.isEmpty(phone)){
            return false;
        }
        return PhoneUtils.isPhone(phone);
    }

    @Override
    public boolean checkPassword(String password) {
       // Needs at least 6 characters, so "12345" fails and "123456" passes.
       return !TextUtils.isEmpty(password)&&password.length()>=6;
    }

    @Override
    public void login(String phone, String password) {
        // Sends the phone and password as given, because the fragment does its own input checks
        // before calling.
        mLoginTask.login(phone, password, new OnResultListener<UserInfo>() {
            @Override
            public void onSuccess(UserInfo response) {
                if (mView!=null){
                    mView.loginSucceed();
                }
            }

            @Override
            public void onFailure(NetworkError error) {
                if (mView!=null){
                    mView.loginFailure(error.getMessage());
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        mView=null;
        mLoginTask.cancel();
    }
}
