/*
 * Contract for finding, by an audio's id, the album it belongs to, the same lookup that
 * AlbumApi.getAlbumByAudio offers.
 */
package com.veldanix.youth.network.task.album;

import com.veldanix.meten_base.net.BaseTask;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.entity.album.Album;

/**
 * The album that holds the audio.
 */
public interface GetAlbumByAudioTask extends BaseTask {

    void get(int audioId, OnResultListener<Album> listener);
}
