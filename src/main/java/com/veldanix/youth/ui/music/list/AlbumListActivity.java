/*
 * Shows albums in a two-column grid with pull-to-refresh and paging. The presenter is created
 * first and registers itself. onCreate then wires the swipe gesture to refresh and the adapter's
 * load-more callback to loadMore, and starts the first refresh behind a progress state. Refresh
 * results replace the adapter data and choose content or empty state, while load-more results
 * append or mark a failed page in the adapter.
 */
package com.veldanix.youth.ui.music.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.veldanix.meten_base.BaseActivity;
import com.veldanix.meten_base.utils.ThemeUtils;
import com.veldanix.meten_base.widget.status.MultiStateView;
import com.veldanix.meten_base.widget.status.statehelper.MultiStateHelper;
import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.album.Album;

import java.util.List;

public class AlbumListActivity extends BaseActivity implements AlbumListContract.View {
    private MultiStateHelper multiStateHelper;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private AlbumListContract.Presenter mPresenter;
    private AlbumListAdapter mAdapter;

    public static void quickStart(Context context){
        Intent intent = new Intent();
        intent.setClass(context, AlbumListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_list);
        new AlbumListPresenter(this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlbumListActivity.this.finish();
            }
        });

        getSupportActionBar().setTitle("");

        MultiStateView multiStateView = findViewById(R.id.multiStateView);
        multiStateHelper = new MultiStateHelper(multiStateView);

        refreshLayout = findViewById(R.id.refreshLayout);
        ThemeUtils.configSwipeRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPresenter.refresh();
            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this,
                2));
        // 30 matches the page size the presenter requests.
        mAdapter = new AlbumListAdapter(this, 30);
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(mAdapter.getDivider(this));
        mAdapter.setOnLoadMoreListener(() -> mPresenter.loadMore(), recyclerView);

        multiStateHelper.showProgress();
        mPresenter.refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
    }

    @Override
    public void refreshSuccced(List<Album> dataList) {
        // The swipe spinner is stopped on both refresh outcomes, including the first refresh,
        // which shows the progress view instead.
        refreshLayout.setRefreshing(false);
        mAdapter.refresh(dataList);
        // Emptiness is checked after the adapter takes the new list, so a refresh that returns no
        // albums shows the empty state with a retry.
        if(mAdapter.getData().isEmpty()){
            multiStateHelper.showEmpty("没有专辑", view -> {
                multiStateHelper.showProgress();
                mPresenter.refresh();
            });
        }else {
            multiStateHelper.showContent();
        }
    }

    @Override
    public void refreshFailure(String msg) {
        refreshLayout.setRefreshing(false);
        // With nothing loaded, a failed refresh fills the screen with an error state and retry;
        // with albums already shown, those stay and the message is only toasted.
        if(mAdapter.getData().isEmpty()) {
            multiStateHelper.showErrorState(msg, v -> {
                multiStateHelper.showProgress();
                mPresenter.refresh();
            });
        }else {
            showToast(msg);
        }
    }

    @Override
    public void loadMoreSucceed(List<Album> dataList) {
        mAdapter.loadMore(dataList);
    }

    @Override
    public void loadMoreFailure(String msg) {
        // The message is not shown here; the adapter is only told that the page failed.
        mAdapter.loadMoreFail();
    }

    @Override
    public void setPresenter(AlbumListContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
