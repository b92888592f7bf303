/*
 * Fixes the order of page creation, so that init() always runs after the layout has been inflated
 * and stored.
 */
package com.dorletro.platform.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * A classroom page: inflates getLayoutId() into mView, then calls init().
 */
public abstract class BaseFragment extends Fragment {

    public View mView;

    public abstract int getLayoutId();

    public abstract void init();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(getLayoutId(), container, false);
        // Because init runs after mView is assigned, a subclass can look up its views through
        // mView here.
        init();
        return mView;
    }
}
