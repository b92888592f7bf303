/*
 * Looks up the album that an audio track belongs to. get passes the audio id to the album API and
 * hands the resulting call to the inherited task runner, which reports to the listener.
 */
package com.veldanix.youth.network.taskimp.album;

import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.meten_base.net.SingleTaskExecute;
import com.veldanix.youth.model.entity.album.Album;
import com.veldanix.youth.network.api.AlbumApi;
import com.veldanix.youth.network.task.album.GetAlbumByAudioTask;

public class GetAlbumByAudioTaskImp extends SingleTaskExecute<AlbumApi, Album> implements GetAlbumByAudioTask {

    public GetAlbumByAudioTaskImp() {
        super(AlbumApi.class);
    }

    @Override
    public void get(int audioId, OnResultListener<Album> listener) {
        task(getService().getAlbumByAudio(audioId), listener);
    }
}
