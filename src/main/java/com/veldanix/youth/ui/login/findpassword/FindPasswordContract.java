/*
 * Connects find-password to its presenter. checkPhone validates on the spot and returns its
 * result, while getCode and checkCode answer later through the View's success and failure
 * callbacks.
 */
package com.veldanix.youth.ui.login.findpassword;

import com.veldanix.meten_base.mvp.BasePresenter;
import com.veldanix.meten_base.mvp.BaseView;

public interface FindPasswordContract {

    interface View extends BaseView<Presenter> {
        void getCodeSucceed();

        void getCodeFailure(String message);

        void checkCodeSucceed();

        void checkCodeFailure(String message);
    }

    interface Presenter extends BasePresenter {
        void attach(View view);

        boolean checkPhone(String phone);

        void getCode(String phone);

        void checkCode(String phone, String code);
    }
}
