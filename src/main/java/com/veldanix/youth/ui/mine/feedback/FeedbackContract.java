/*
 * Defines the view–presenter pair for sending feedback: feedback(content, contact) reports back
 * through feedbackSucceed or through feedbackFailure with a message.
 */
package com.veldanix.youth.ui.mine.feedback;

import com.veldanix.meten_base.mvp.BasePresenter;
import com.veldanix.meten_base.mvp.BaseView;

public interface FeedbackContract {

    interface View extends BaseView<Presenter> {
        void feedbackSucceed();

        void feedbackFailure(String msg);
    }

    interface Presenter extends BasePresenter {
        void feedback(String content, String contact);
    }
}
