/*
 * Defines the view–presenter pair of the player screen. getAlbum(audioId) answers through one of
 * the two getAlbumSucceed forms, with or without an audio, or through getAlbumFailure.
 * albumIsExist answers directly as a boolean, and random has no callback of its own.
 */
package com.veldanix.youth.ui.music.play;

import com.veldanix.meten_base.mvp.BasePresenter;
import com.veldanix.meten_base.mvp.BaseView;
import com.veldanix.youth.model.entity.Audio;
import com.veldanix.youth.model.entity.album.Album;

public interface PlayMusicContract {

    interface View extends BaseView<Presenter> {
        void getAlbumSucceed(Audio audio, Album album);

        void getAlbumSucceed(Album album);

        void getAlbumFailure(String msg);
    }

    interface Presenter extends BasePresenter {
        boolean albumIsExist(int audioId, Album album);

        void random();

        void getAlbum(int audioId);
    }
}
