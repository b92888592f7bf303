package com.veldanix.meten_base.widget.status;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds a screen's content (its children from the layout) and shows either that content or one
 * state view (loading, empty, error...) in its place. StateHelper picks the state views.
 */
public class MultiStateView extends FrameLayout {

    private View mStateView;

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Hides the content and shows this view instead of it and of the previous state view. */
    public void showState(View stateView) {
        removeStateView();
        setContentVisibility(View.GONE);
        mStateView = stateView;
        addView(stateView);
    }

    public void showContent() {
        removeStateView();
        setContentVisibility(View.VISIBLE);
    }

    private void removeStateView() {
        if (mStateView != null) {
            removeView(mStateView);
            mStateView = null;
        }
    }

    private void setContentVisibility(int visibility) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(visibility);
        }
    }
}
