/*
 * Profile page contract: the presenter requests an unread message count and an uncorrected count,
 * and the View receives each count or a failure.
 */
package com.veldanix.youth.ui.mine;

import com.veldanix.meten_base.mvp.BasePresenter;
import com.veldanix.meten_base.mvp.BaseView;

public interface MineContract {

    interface View extends BaseView<Presenter> {
        void getUnReadMsgCountSucceed(int count);

        void getNumFailure();

        void getUncorrectCount(int count);
    }

    interface Presenter extends BasePresenter {
        void getUnReadMsgCount();

        void getUnorrectCount();
    }
}
