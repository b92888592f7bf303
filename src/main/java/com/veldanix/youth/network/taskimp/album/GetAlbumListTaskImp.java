/*
 * Fetches one page of albums. The page index and size go to the album API unchanged, with no range
 * check here, and the album list comes back through the listener.
 */
package com.veldanix.youth.network.taskimp.album;

import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.meten_base.net.SingleTaskExecute;
import com.veldanix.youth.model.entity.album.Album;
import com.veldanix.youth.network.api.AlbumApi;
import com.veldanix.youth.network.task.album.GetAlbumListTask;

import java.util.List;

public class GetAlbumListTaskImp extends SingleTaskExecute<AlbumApi, List<Album>> implements GetAlbumListTask {

    public GetAlbumListTaskImp() {
        super(AlbumApi.class);
    }

    @Override
    public void get(int pageIndex, int pageSize, OnResultListener<List<Album>> listener) {
        task(getService().getAlbums(pageIndex, pageSize), listener);
    }
}
