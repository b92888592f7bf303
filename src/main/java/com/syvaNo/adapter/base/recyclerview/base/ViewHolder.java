/*
 * Caches a row's subviews by id so that repeated binding doesn't search the view tree again.
 * getView looks in a SparseArray first and falls back to findViewById; setText uses it and returns
 * the holder so calls can be chained.
 */
package com.syvaNo.adapter.base.recyclerview.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of a CommonAdapter that finds its views once by id.
 */
public class ViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<>();

    public ViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int viewId) {
        View view = mViews.get(viewId);
        // An id that isn't found stores null and is searched again on each call. The cast to V is
        // unchecked, so a wrong type fails with ClassCastException where the caller assigns the
        // result.
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (V) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }
}
