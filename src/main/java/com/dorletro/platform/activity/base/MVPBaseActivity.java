/*
 * Base activity for the MVP pattern. onCreate asks the subclass's createPresenter for a presenter
 * and attaches this activity as its view, onDestroy detaches it, and getContext returns the
 * activity itself.
 */
package com.dorletro.platform.activity.base;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dorletro.platform.mvp.presenter.BasePresenterImpl;
import com.dorletro.platform.mvp.view.BaseView;

/**
 * An activity that is its presenter's view; mPresenter stays null when a subclass makes none.
 */
public abstract class MVPBaseActivity<V extends BaseView, T extends BasePresenterImpl<V>> extends AppCompatActivity
        implements BaseView {

    public T mPresenter;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created after super.onCreate, so the presenter sees an initialised activity. The
        // unchecked cast relies on the subclass implementing V.
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.attachView((V) this);
        }
    }

    protected T createPresenter() {
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }
}
