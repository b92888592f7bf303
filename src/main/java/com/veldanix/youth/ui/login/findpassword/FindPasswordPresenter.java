/*
 * Checks the phone number and runs the two network calls of password recovery: requesting an SMS
 * code and checking the code the user entered. Each result goes to the attached view. The
 * constructor registers itself with the view through setPresenter, and attach binds it again to a
 * view that was attached again. onDestroy clears the view, so callbacks that arrive later are
 * dropped by their null checks.
 */
package com.veldanix.youth.ui.login.findpassword;

import android.text.TextUtils;

import com.veldanix.meten_base.net.NetworkError;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.meten_base.utils.PhoneUtils;
import com.veldanix.youth.network.task.login.CheckCodeTask;
import com.veldanix.youth.network.task.login.GetCodeTask;
import com.veldanix.youth.network.taskimp.login.CheckCodeTaskImp;
import com.veldanix.youth.network.taskimp.login.GetCodeTaskImp;

public class FindPasswordPresenter implements FindPasswordContract.Presenter {

    private FindPasswordContract.View mView;
    private GetCodeTask mGetCodeTask;
    private CheckCodeTask mCheckCodeTask;

    public FindPasswordPresenter(FindPasswordContract.View view){
        this.mView=view;
        view.setPresenter(this);
        // The check task is not built here; checkCode creates it on first use.
        mGetCodeTask=new GetCodeTaskImp();
    }

    @Override
    public void attach(FindPasswordContract.View view) {
        this.mView=view;
        view.setPresenter(this);
    }


    @Override
    public boolean checkPhone(String phone) {
        if (TextUtils.isEmpty(phone)){
            return false;
        }
        return PhoneUtils.isPhone(phone);
    }

    @Override
    public void getCode(String phone) {
        // An invalid or empty phone returns without a request and without any view callback.
        if (checkPhone(phone)){
            mGetCodeTask.get(phone, new OnResultListener<Boolean>() {
                @Override
                public void onSuccess(Boolean response) {
                    if (mView!=null){
                        mView.getCodeSucceed();
                    }
                }

                @Override
                public void onFailure(NetworkError error) {
                    if (mView!=null){
                        mView.getCodeFailure(error.getMessage());
                    }
                }
            });
        }
    }

    @Override
    public void checkCode(String phone, String code) {
        // Created lazily, so a presenter that never checks a code never builds the task.
        if (mCheckCodeTask==null){
            mCheckCodeTask=new CheckCodeTaskImp();
        }

        mCheckCodeTask.check(phone, code, new OnResultListener<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {
                if (mView!=null){
                    mView.checkCodeSucceed();
                }
            }

            @Override
            public void onFailure(NetworkError error) {
                if (mView!=null){
                    mView.checkCodeFailure(error.getMessage());
                }
            }

        });
    }

    @Override
    public void onDestroy() {
        // Clearing the view first makes any result that still arrives a no-op.
        mView=null;
        mGetCodeTask.cancel();
    }
}
