/*
 * Lists network node names and redraws every row whenever the current node is set.
 */
package com.dorletro.platform.adapter;

import android.content.Context;
import android.widget.TextView;

import com.dorletro.platform.R;
import com.syvaNo.adapter.base.recyclerview.CommonAdapter;
import com.syvaNo.adapter.base.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * The network nodes to switch to; the current one is drawn in the main colour.
 */
public class OptimalNetAdapter extends CommonAdapter<String> {

    private String mCurrentNetnodeName;

    public OptimalNetAdapter(Context context, List<String> datas) {
        super(context, R.layout.item_optimal_net, datas);
    }

    public void setCurrentNetnodeName(String currentNetnodeName) {
        mCurrentNetnodeName = currentNetnodeName;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(ViewHolder holder, String name, int position) {
        TextView tv = holder.getView(R.id.tv_name);
        tv.setText(name);
        // Plain string equality with the current name picks color_main. While no current name has
        // been set, no row matches and all rows use text_666.
        tv.setTextColor(mContext.getResources().getColor(name.equals(mCurrentNetnodeName) ? R.color.color_main : R.color.text_666));
    }
}
