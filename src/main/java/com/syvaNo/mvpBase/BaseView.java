package com.syvaNo.mvpBase;

import android.content.Context;

/**
 * What a presenter may ask of its view; syvaNo's BaseActivity and BaseFragment implement it.
 */
public interface BaseView {

    void loginState(boolean isLogin);

    void showLoadingDialog();

    void cancelLoadingDialog();

    void showToast(String msg);

    void showToast(int resId);

    void finishActivity();

    Context getContext();
}
