/*
 * Contract for loading one page of audio albums, given the page index and the page size.
 */
package com.veldanix.youth.network.task.album;

import com.veldanix.meten_base.net.BaseTask;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.entity.album.Album;

import java.util.List;

public interface GetAlbumListTask extends BaseTask {

    void get(int pageIndex, int pageSize, OnResultListener<List<Album>> listener);
}
