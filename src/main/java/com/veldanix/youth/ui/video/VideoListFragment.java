/*
 * Shows one level's video albums in a two-column grid with pull-to-refresh and paging, as the view
 * half of a presenter pair. onAttach builds a VideoListPresenter, and that constructor hands
 * itself back through setPresenter, so mPresenter exists before onViewCreated starts the first
 * refresh. The presenter reports back through the refresh and load-more callbacks. Those callbacks
 * update the adapter and switch the state view between progress, empty and content. Tapping an
 * album opens VideoListActivity.
 */
package com.veldanix.youth.ui.video;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.veldanix.meten_base.BaseFragment;
import com.veldanix.meten_base.utils.ThemeUtils;
import com.veldanix.meten_base.widget.status.MultiStateView;
import com.veldanix.meten_base.widget.status.statehelper.MultiStateHelper;
import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.album.Album;
import com.veldanix.youth.model.entity.video.ViewVideoPage;
import com.veldanix.youth.ui.common.OnNumChangeListener;
import com.veldanix.youth.ui.video.videos.VideoListActivity;
import com.veldanix.youth.utils.UmengUtils;

public class VideoListFragment extends BaseFragment implements VideoListContract.View {


    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private VideoListAdapter mAdapter;
    private VideoListContract.Presenter mPresenter;
    private OnNumChangeListener mOnPageBooksChangeListenr;
    private MultiStateHelper multiStateHelper;
    private int mLevelId;

    /**
     * The level id travels in the arguments bundle under "levelId", the key onAttach reads back.
     */
    public static VideoListFragment newInstance(int levelId) {
        Bundle args = new Bundle();
        args.putInt("levelId", levelId);
        VideoListFragment fragment = new VideoListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is told the total count only if it implements OnNumChangeListener; otherwise
        // the field stays null and refreshSucceed skips the call.
        if (context instanceof OnNumChangeListener) {
            mOnPageBooksChangeListenr = (OnNumChangeListener) context;
        }
        mLevelId = getArguments().getInt("levelId");
        // The result is not kept here because the presenter's constructor calls
        // setPresenter(this), which fills mPresenter.
        new VideoListPresenter(this, mLevelId);
        UmengUtils.pageVideoList(getActivity(), mLevelId);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_list, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MultiStateView multiStateView = view.findViewById(R.id.multiStateView);
        multiStateHelper = new MultiStateHelper(multiStateView);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);


        //刷新
        ThemeUtils.configSwipeRefreshLayout(refreshLayout);
        // Pull-to-refresh reloads from the first page, and both refresh callbacks stop the
        // spinner.
        refreshLayout.setOnRefreshListener(() -> mPresenter.refresh());

        mAdapter = new VideoListAdapter(getActivity(), 30);
        // Scrolling to the end asks the presenter for the next page, and the adapter then learns
        // the outcome through loadMore or loadMoreFail.
        mAdapter.setOnLoadMoreListener(() -> mPresenter.loadMore(), recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(mAdapter.getItemDecoration(getActivity()));

        mAdapter.setOnItemClickListener((adapter, view1, position) -> {
            Album album = mAdapter.getItem(position);
            VideoListActivity.quickStart(getActivity(), album);
        });

        // Progress is shown before the first request so the state view covers the grid until
        // refreshSucceed or refreshFailure replaces it.
        multiStateHelper.showProgress();
        mPresenter.refresh();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Ending the presenter drops its view reference, so replies that arrive after detach are
        // ignored.
        mPresenter.onDestroy();
        mOnPageBooksChangeListenr = null;
    }

    @Override
    public void refreshSucceed(ViewVideoPage page) {
        refreshLayout.setRefreshing(false);
        if (mOnPageBooksChangeListenr != null) {
            mOnPageBooksChangeListenr.change(page.getTotal());
        }
        // The first page replaces the adapter's data, so the emptiness check below reflects only
        // this response. The retry action shows progress and requests page one again.
        mAdapter.refresh(page);
        if (mAdapter.getData().isEmpty()) {
            multiStateHelper.showEmpty("没有视频课程", view -> {
                multiStateHelper.showProgress();
                mPresenter.refresh();
            });
        } else {
            multiStateHelper.showContent();
        }
    }

    @Override
    public void refreshFailure(String msg) {
        refreshLayout.setRefreshing(false);
        // With nothing loaded, the error becomes the empty-state message with a retry. If earlier
        // items are on screen, they stay and the message is only toasted.
        if (mAdapter.getData().isEmpty()) {
            multiStateHelper.showEmpty(msg, view -> {
                multiStateHelper.showProgress();
                mPresenter.refresh();
            });
        } else {
            showTaostCenter(msg);
        }
    }

    @Override
    public void loadMoreSucceed(ViewVideoPage page) {
        mAdapter.loadMore(page);
    }

    @Override
    public void loadMreFailure(String msg) {
        mAdapter.loadMoreFail();
    }

    @Override
    public void setPresenter(VideoListContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
