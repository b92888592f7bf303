/*
 * Fetches one album by its id through the album API. The inherited task runner runs the call and
 * delivers the album, or the failure, to the given listener.
 */
package com.veldanix.youth.network.taskimp.album;

import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.meten_base.net.SingleTaskExecute;
import com.veldanix.youth.model.entity.album.Album;
import com.veldanix.youth.network.api.AlbumApi;
import com.veldanix.youth.network.task.album.GetAlbumTask;

public class GetAlbumByIdTaskImp extends SingleTaskExecute<AlbumApi, Album> implements GetAlbumTask {

    public GetAlbumByIdTaskImp() {
        super(AlbumApi.class);
    }

    @Override
    public void get(int albumId, OnResultListener<Album> listener) {
        task(getService().getAlbum(albumId), listener);
    }
}
