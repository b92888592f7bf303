/*
 * The main View adds nothing to the base view, and the presenter's only method is refreshToken.
 */
package com.veldanix.youth.ui.main;

import com.veldanix.meten_base.mvp.BasePresenter;
import com.veldanix.meten_base.mvp.BaseView;

public interface MainContract {

    interface View extends BaseView<Presenter> {
    }

    interface Presenter extends BasePresenter {
        void refreshToken();
    }
}
