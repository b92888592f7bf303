package com.syvaNo.mvpBase;

/**
 * A presenter of a syvaNo BaseActivity or BaseFragment, destroyed with its view.
 */
public interface BasePresenter {

    void onDestroy();
}
