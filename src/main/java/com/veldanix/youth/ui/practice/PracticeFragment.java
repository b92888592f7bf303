/*
 * Shows the practice page as a pull-to-refresh, two-column grid fed by PracticeAdapter, inside a
 * multi-state wrapper for progress, content and error. Creating PracticePresenter in onCreate
 * registers it back through setPresenter, so mPresenter is set before onViewCreated starts the
 * first load. Every load, whether first, pull-to-refresh or error retry, calls mPresenter.get. The
 * presenter answers with getBannerSucceed then getHotAlbumSucceed, or with getFailure, and the
 * adapter redraws only in getHotAlbumSucceed, after both lists are stored.
 */
package com.veldanix.youth.ui.practice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldanix.meten_base.BaseFragment;
import com.veldanix.meten_base.widget.status.MultiStateView;
import com.veldanix.meten_base.widget.status.statehelper.MultiStateHelper;
import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.Audio;
import com.veldanix.youth.model.entity.Banner;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

public class PracticeFragment extends BaseFragment implements PracticeContract.View {

    private MultiStateHelper multiStateHelper;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView mRecyclerView;

    private PracticeAdapter mAdapter;

    private PracticeContract.Presenter mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The instance is not kept here; its constructor calls setPresenter(this), which stores it
        // in mPresenter.
        new PracticePresenter(this);
        // Created with the fragment rather than with its view, so the same adapter and its data
        // outlive a recreated view.
        mAdapter = new PracticeAdapter(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches this view from the presenter and cancels the request, so a late response never
        // calls back into a destroyed fragment.
        mPresenter.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_practice,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MultiStateView multiStateView = view.findViewById(R.id.multiStateView);
        multiStateHelper = new MultiStateHelper(multiStateView);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        mRecyclerView = view.findViewById(R.id.recyclerView);

        refreshLayout.setOnRefreshListener(refreshLayout -> {
            mPresenter.get();
        });

        GridLayoutManager manager = new GridLayoutManager(getActivity(),2);
        // Delegates to the adapter, so header and empty rows span both columns and audio cells
        // take one.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return mAdapter.getSpanSize(position);
            }
        });
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mAdapter);
        // Each new RecyclerView from onViewCreated gets exactly one decoration.
        mRecyclerView.addItemDecoration(mAdapter.getDecoration(getActivity()));

        multiStateHelper.showProgress();
        mPresenter.get();
    }

    @Override
    public void getBannerSucceed(List<Banner> list) {
        refreshLayout.finishRefresh();
        multiStateHelper.showContent();
        // Only stores the banners; they appear when getHotAlbumSucceed commits, which the
        // presenter calls right after this.
        mAdapter.setBanner(list);
    }

    @Override
    public void getHotAlbumSucceed(List<Audio> list) {
        mAdapter.setAudio(list);
        mAdapter.commit();
    }

    @Override
    public void getFailure(String errorMsg) {
        refreshLayout.finishRefresh();
        // The retry puts the progress state back before reloading, as the first load does.
        multiStateHelper.showErrorState(errorMsg, v -> {
            multiStateHelper.showProgress();
            mPresenter.get();
        });
    }

    @Override
    public void setPresenter(PracticeContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
