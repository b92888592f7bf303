/*
 * Holds the view a presenter drives and the FragmentActivity taken from that view's context, so
 * subclasses can reach both. attachView and setView fill these fields and detachView clears them.
 * getCallbackable lets asynchronous work check whether results can still be delivered to a live
 * view.
 */
package com.dorletro.platform.mvp.presenter;

import android.util.Log;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dorletro.platform.mvp.view.BaseView;


public class BasePresenterImpl<V extends BaseView> implements BasePresenter<V> {
    protected V mView;

    protected FragmentActivity mActivity;

    public final String TAG = getClass().getSimpleName();

    @Override
    public void attachView(V view) {
        mView = view;
        // The view's context must be a FragmentActivity, or this cast throws ClassCastException.
        mActivity = (FragmentActivity) mView.getContext();
        Log.d(TAG, "是否 attachView " + mActivity.getClass().getSimpleName() + " " + mActivity.hashCode());

    }

    @Override
    public void detachView() {
        mView = null;
        mActivity = null;
    }

    public void setView(V view) {
        mView = view;
        // A null view is accepted here; mActivity then keeps whatever value it held before.
        if (null != mView) {
            mActivity = (FragmentActivity) mView.getContext();
            Log.d(TAG, "是否 setView " + mActivity.getClass().getSimpleName() + " " + mActivity.hashCode());
        }
    }


    public void onRefresh() {

    }

    public void onNextPage() {
    }

    /**
     * 是否可用回调
     *
     * @return
     */
    public boolean getCallbackable() {
        if (mView == null) {
            return false;
        } else {
            // Reads the activity from the view again rather than using mActivity, and returns
            // false once that activity's fragment manager has been destroyed.
            FragmentManager fragmentManager = ((FragmentActivity) mView.getContext()).getSupportFragmentManager();
            return !fragmentManager.isDestroyed();
        }
    }
}
