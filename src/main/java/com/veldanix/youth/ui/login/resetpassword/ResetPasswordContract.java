/*
 * Connects password setting to its presenter. modify changes the password with no phone or code,
 * reset uses an account, password and code, and each answers through its own pair of View
 * callbacks.
 */
package com.veldanix.youth.ui.login.resetpassword;

import com.veldanix.meten_base.mvp.BasePresenter;
import com.veldanix.meten_base.mvp.BaseView;

public interface ResetPasswordContract {

    interface View extends BaseView<Presenter> {
        void modifySucceed();

        void modifyFailure(String message);

        void resetSucceed();

        void resetFailure(String message);
    }

    interface Presenter extends BasePresenter {
        boolean checkPassword(String password);

        void modify(String password);

        void reset(String account, String password, String code);
    }
}
