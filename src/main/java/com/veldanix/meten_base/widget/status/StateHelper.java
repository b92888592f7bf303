/*
 * Each call inflates a fresh view from the layout the subclass names and hands it to
 * MultiStateView, which replaces whatever state view was showing. showContent simply returns to
 * the content.
 */
package com.veldanix.meten_base.widget.status;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.veldanix.meten_base.R;

/**
 * Shows the states of a MultiStateView from the layouts a subclass names. In those layouts a
 * TextView @id/state_message takes the message, and a view @id/state_retry (or else the whole
 * layout) takes the retry click.
 */
public abstract class StateHelper {

    private final MultiStateView mMultiStateView;

    public StateHelper(MultiStateView multiStateView) {
        mMultiStateView = multiStateView;
    }

    protected abstract int getLoadingRes();

    protected abstract int getEmptyRes();

    protected abstract int getErrorRes();

    protected abstract int getNotLoginRes();

    public void showProgress() {
        // The loading state takes no message and no retry.
        show(getLoadingRes(), null, null);
    }

    public void showContent() {
        mMultiStateView.showContent();
    }

    public void showEmpty(String msg) {
        show(getEmptyRes(), msg, null);
    }

    public void showEmpty(String msg, View.OnClickListener retry) {
        show(getEmptyRes(), msg, retry);
    }

    public void showErrorState(String msg, View.OnClickListener retry) {
        show(getErrorRes(), msg, retry);
    }

    private void show(int layoutRes, String msg, View.OnClickListener retry) {
        // Inflating against the MultiStateView without attaching gives the root its layout params,
        // and showState adds it.
        View state = LayoutInflater.from(mMultiStateView.getContext()).inflate(layoutRes, mMultiStateView, false);
        TextView message = state.findViewById(R.id.state_message);
        // With no message, the text written in the layout stays.
        if (message != null && msg != null) {
            message.setText(msg);
        }
        View retryView = state.findViewById(R.id.state_retry);
        if (retryView == null) {
            retryView = state;
        }
        // With a retry listener, a click on the retry view, or on the whole layout when it has
        // none, calls it.
        if (retry != null) {
            retryView.setOnClickListener(retry);
        } else if (retryView != state) {
            retryView.setVisibility(View.GONE);
        }
        mMultiStateView.showState(state);
    }
}
