/*
 * Connects login to its presenter. The two checks return at once, and login answers through
 * loginSucceed, or through loginFailure with a message.
 */
package com.veldanix.youth.ui.login.login;

import com.veldanix.meten_base.mvp.BasePresenter;
import com.veldanix.meten_base.mvp.BaseView;

public interface LoginContract {

    interface View extends BaseView<Presenter> {
        void loginSucceed();

        void loginFailure(String message);
    }

    interface Presenter extends BasePresenter {
        boolean checkPhone(String phone);

        boolean checkPassword(String password);

        void login(String phone, String password);
    }
}
