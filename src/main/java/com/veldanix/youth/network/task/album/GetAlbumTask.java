/*
 * Contract for loading a single audio album by its id and passing it to the listener.
 */
package com.veldanix.youth.network.task.album;

import com.veldanix.meten_base.net.BaseTask;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.entity.album.Album;

public interface GetAlbumTask extends BaseTask {

    void get(int albumId, OnResultListener<Album> listener);
}
