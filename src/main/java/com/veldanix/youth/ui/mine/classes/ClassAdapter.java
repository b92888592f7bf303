/*
 * A list-view adapter over class items that shows each item's name and level name. setData swaps
 * in the caller's list itself and redraws, and getView reuses a recycled row when it gets one.
 */
package com.veldanix.youth.ui.mine.classes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.user.ClassItem;

import java.util.ArrayList;
import java.util.List;

class ClassAdapter extends BaseAdapter {

    private final Context mContext;
    private List<ClassItem> mData = new ArrayList<>();

    ClassAdapter(Context context) {
        mContext = context;
    }

    void setData(List<ClassItem> data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public ClassItem getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay fixed across setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when there is no recycled row to reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_class, parent, false);
        }
        ClassItem item = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_class_name)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.tv_level_name)).setText(item.getLevelName());
        return convertView;
    }
}
