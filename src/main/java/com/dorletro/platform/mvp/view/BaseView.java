package com.dorletro.platform.mvp.view;

import android.content.Context;

/**
 * What a presenter asks of its view.
 */
public interface BaseView {

    Context getContext();
}
