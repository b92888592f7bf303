/*
 * A view calls getLevel on its presenter, which reports back through getLevelSucceed with the
 * level combinations or through getLevelFailure with a message.
 */
package com.veldanix.youth.ui.common;

import com.veldanix.meten_base.mvp.BasePresenter;
import com.veldanix.meten_base.mvp.BaseView;
import com.veldanix.youth.model.entity.LevelCombination;

import java.util.List;

public interface LevelContract {

    interface Presenter extends BasePresenter {
        void getLevel();
    }

    interface View extends BaseView<Presenter> {
        void getLevelSucceed(List<LevelCombination> list);

        void getLevelFailure(String msg);
    }
}
