package com.syvaNo.adapter.base.recyclerview;

import android.view.View;
import android.view.ViewGroup;

/**
 * Taps on a CommonAdapter row: parent is the RecyclerView, view the row, t its item.
 */
public interface OnItemClickListener<T> {

    void onItemClick(ViewGroup parent, View view, T t, int position);

    /**
     * @return whether the long click was consumed
     */
    boolean onItemLongClick(ViewGroup parent, View view, T t, int position);
}
