package com.dorletro.platform.mvp.presenter;

import com.dorletro.platform.mvp.view.BaseView;

/**
 * A presenter bound to one view between attachView and detachView.
 */
public interface BasePresenter<V extends BaseView> {

    void attachView(V view);

    void detachView();
}
