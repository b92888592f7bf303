/*
 * Declares the view and presenter pair for learning progress: the presenter loads it, and the view
 * receives either the progress or an error message.
 */
package com.veldanix.youth.ui.homepage.preogress;

import com.veldanix.meten_base.mvp.BasePresenter;
import com.veldanix.meten_base.mvp.BaseView;
import com.veldanix.youth.model.entity.LearnProgress;

public interface ProgressContract {
    interface View extends BaseView<Presenter> {
        void getSucceed(LearnProgress result);
        void getFailure(String msg);
    }

    interface Presenter extends BasePresenter {
        void get();
    }
}
