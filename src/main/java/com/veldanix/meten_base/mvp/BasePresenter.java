package com.veldanix.meten_base.mvp;

public interface BasePresenter {

    /** Drops the view and cancels the presenter's running tasks. */
    void onDestroy();
}
