/*
 * Ties a wrong-question screen to its presenter. get reports either a list of wrong questions or
 * an error message to the View, and attach gives the presenter its View.
 */
package com.veldanix.youth.ui.exercise.wc;

import com.veldanix.meten_base.mvp.BasePresenter;
import com.veldanix.meten_base.mvp.BaseView;
import com.veldanix.youth.model.entity.exercise.WrongQuestion;

import java.util.List;

public interface WQContract {

    interface View extends BaseView<Presenter> {
        void getSucceed(List<WrongQuestion> wrongQuestions);

        void getFailure(String msg);
    }

    interface Presenter extends BasePresenter {
        void attach(View view);

        void get();
    }
}
