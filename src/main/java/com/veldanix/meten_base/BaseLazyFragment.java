package com.veldanix.meten_base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * A fragment for ViewPager pages: onViewInit runs for each created view, and loadData once per
 * view, when the page is first shown (the pager marks it through setUserVisibleHint).
 */
public class BaseLazyFragment extends BaseFragment {

    private boolean mViewCreated;
    private boolean mLoaded;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewCreated = true;
        onViewInit(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        lazyLoad();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed()) {
            lazyLoad();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mViewCreated = false;
        mLoaded = false;
    }

    private void lazyLoad() {
        if (mViewCreated && !mLoaded && getUserVisibleHint()) {
            mLoaded = true;
            loadData();
        }
    }

    protected void onViewInit(View view, Bundle savedInstanceState) {
    }

    protected void loadData() {
    }
}
