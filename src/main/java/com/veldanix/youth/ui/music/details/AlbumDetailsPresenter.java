/*
 * Loads one album by id through GetAlbumByIdTaskImp and forwards the result to the view. The
 * constructor registers this presenter on the view. onDestroy nulls the view so callbacks still in
 * flight are ignored, and it cancels the task.
 */
package com.veldanix.youth.ui.music.details;

import com.veldanix.meten_base.net.NetworkError;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.entity.album.Album;
import com.veldanix.youth.network.task.album.GetAlbumTask;
import com.veldanix.youth.network.taskimp.album.GetAlbumByIdTaskImp;

public class AlbumDetailsPresenter implements AlbumDetailsContract.Presenter {
    private AlbumDetailsContract.View mView;
    private GetAlbumTask mGetAlbumTask;

    public AlbumDetailsPresenter(AlbumDetailsContract.View view){
        mView = view;
        view.setPresenter(this);
        mGetAlbumTask = new GetAlbumByIdTaskImp();
    }

    @Override
    public void get(int id) {
        mGetAlbumTask.get(id, new OnResultListener<Album>() {
            @Override
            public void onSuccess(Album data) {
                // The null check drops any result arriving after onDestroy, both on success and on
                // failure.
                if (mView != null)
                    mView.getSucceed(data);
            }

            @Override
            public void onFailure(NetworkError error) {
                if (mView != null)
                    mView.getFailure(error.getMessage());
            }
        });
    }

    @Override
    public void onDestroy() {
        mView = null;
        mGetAlbumTask.cancel();
    }
}
