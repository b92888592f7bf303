/*
 * Pages albums through GetAlbumListTaskImp with 30 per page and pages numbered from 1. refresh
 * always asks for page 1 and, on success, sets the next page to 2. loadMore asks for the stored
 * next page and advances it only on success, so a failed page is requested again by the next
 * loadMore.
 */
package com.veldanix.youth.ui.music.list;

import com.veldanix.meten_base.net.NetworkError;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.entity.album.Album;
import com.veldanix.youth.network.task.album.GetAlbumListTask;
import com.veldanix.youth.network.taskimp.album.GetAlbumListTaskImp;

import java.util.List;

public class AlbumListPresenter implements AlbumListContract.Presenter {
    /**
     * The next page for loadMore, starting at 1, so a loadMore before any successful refresh asks
     * for page 1.
     */
    private int index = 1;
    private AlbumListContract.View mView;
    private GetAlbumListTask mTask;

    public AlbumListPresenter(AlbumListContract.View view) {
        mView = view;
        view.setPresenter(this);
        mTask = new GetAlbumListTaskImp();
    }

    @Override
    public void refresh() {
        mTask.get(1, 30, new OnResultListener<List<Album>>() {
            @Override
            public void onSuccess(List<Album> data) {
                // Reset to 2 whatever the page held, so the first loadMore after a refresh asks
                // for page 2 even if page 1 was short.
                index = 2;
                if (mView != null)
                    mView.refreshSuccced(data);
            }

            @Override
            public void onFailure(NetworkError error) {
                if (mView != null)
                    mView.refreshFailure(error.getMessage());
            }
        });
    }

    @Override
    public void loadMore() {
        mTask.get(index, 30, new OnResultListener<List<Album>>() {
            @Override
            public void onSuccess(List<Album> data) {
                // After page 2 succeeds this becomes 3; on failure it stays, and the same page is
                // asked for again.
                index++;
                if (mView != null)
                    mView.loadMoreSucceed(data);
            }

            @Override
            public void onFailure(NetworkError error) {
                if (mView != null)
                    mView.loadMoreFailure(error.getMessage());
            }
        });
    }

    @Override
    public void onDestroy() {
        // With the view null, callbacks from requests still running do nothing.
        mView = null;
        mTask.cancel();
    }
}
