/*
 * Defines the view–presenter pair for loading questions: the presenter's get() ends in either
 * getSucceed with the list or getFailure with a message.
 */
package com.veldanix.youth.ui.mine.question;

import com.veldanix.meten_base.mvp.BasePresenter;
import com.veldanix.meten_base.mvp.BaseView;
import com.veldanix.youth.model.entity.Question;

import java.util.List;

public interface QuestionContract {

    interface View extends BaseView<Presenter> {
        void getSucceed(List<Question> questions);

        void getFailure(String msg);
    }

    interface Presenter extends BasePresenter {
        void get();
    }
}
