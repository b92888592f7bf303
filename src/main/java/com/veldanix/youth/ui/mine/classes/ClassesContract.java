/*
 * Defines the view–presenter pair for loading class items: the presenter's get() ends in either
 * getSucceed with the list or getFailure with a message.
 */
package com.veldanix.youth.ui.mine.classes;

import com.veldanix.meten_base.mvp.BasePresenter;
import com.veldanix.meten_base.mvp.BaseView;
import com.veldanix.youth.model.entity.user.ClassItem;

import java.util.List;

public interface ClassesContract {

    interface View extends BaseView<Presenter> {
        void getSucceed(List<ClassItem> items);

        void getFailure(String msg);
    }

    interface Presenter extends BasePresenter {
        void get();
    }
}
