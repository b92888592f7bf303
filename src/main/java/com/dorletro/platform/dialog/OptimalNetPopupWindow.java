/*
 * Bottom-anchored popup that lists network node names. Tapping a name asks the SDK callback to
 * switch to that node by its list position, then closes the popup. init finds the RecyclerView and
 * gives it a vertical layout, and setDatas then builds the adapter on it, so setDatas needs init
 * to have run first. Before showing, show passes the current node name from the callback to the
 * adapter.
 */
package com.dorletro.platform.dialog;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorletro.platform.R;
import com.dorletro.platform.adapter.OptimalNetAdapter;
import com.dorletro.platform.platform.publics.CallbackManager;
import com.syvaNo.adapter.base.recyclerview.OnItemClickListener;
import com.syvaNo.dialog.BasePopupWindow;

import java.util.List;

public class OptimalNetPopupWindow extends BasePopupWindow implements OnItemClickListener<String> {

    RecyclerView recyclerView;
    private OptimalNetAdapter mOptimalNetAdapter;
    private List<String> mDatas;

    public OptimalNetPopupWindow(View contentView, View... clickViews) {
        super(contentView, clickViews);
    }

    /**
     * Each call builds a fresh adapter over the given list instead of updating the old one;
     * recyclerView must already be set by init.
     */
    public void setDatas(List<String> datas) {
        mDatas = datas;
        mOptimalNetAdapter = new OptimalNetAdapter(getContentView().getContext(),mDatas);
        mOptimalNetAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mOptimalNetAdapter);
    }


    @Override
    public int getLayoutId() {
        return R.layout.pop_optimal_net;
    }

    @Override
    public void dismiss(View view, View... targetViews) {

    }

    @Override
    public void show(View parent, View[] anchors, int[] offsets) {
        try {
            // The anchors and offsets are ignored; the popup always sits at the bottom centre of
            // the parent with zero offset.
            showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }catch (Exception e) {

        }
    }

    @Override
    public void init() {
        recyclerView = (RecyclerView) getContentView().findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContentView().getContext()));

    }

    @Override
    public boolean windowAlpha() {
        return true;
    }

    @Override
    public void onItemClick(ViewGroup parent, View view, String s, int position) {
        if (CallbackManager.getInstance().SDKManagerCallback != null) {
            // The position is the index into the list passed to setDatas, so the SDK side is
            // expected to keep node indices in that order.
            CallbackManager.getInstance().SDKManagerCallback.onSwitchNetNode(position);
        }
        dismiss();
    }

    @Override
    public boolean onItemLongClick(ViewGroup parent, View view, String s, int position) {
        return false;
    }

    @Override
    public void show() {
        // Before setDatas has run the adapter is null, so the popup shows without the current node
        // name being set.
        if (CallbackManager.getInstance().SDKManagerCallback != null && mOptimalNetAdapter != null) {
            mOptimalNetAdapter.setCurrentNetnodeName(CallbackManager.getInstance().SDKManagerCallback.onCurrentNetNodeName());
        }
        super.show();
    }
}
