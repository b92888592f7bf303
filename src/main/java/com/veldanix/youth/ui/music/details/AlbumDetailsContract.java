/*
 * Defines the view–presenter pair for one album: get(albumId) answers through getSucceed with the
 * Album or through getFailure with a message.
 */
package com.veldanix.youth.ui.music.details;

import com.veldanix.meten_base.mvp.BasePresenter;
import com.veldanix.meten_base.mvp.BaseView;
import com.veldanix.youth.model.entity.album.Album;

public interface AlbumDetailsContract {

    interface View extends BaseView<Presenter> {
        void getSucceed(Album data);

        void getFailure(String msg);
    }

    interface Presenter extends BasePresenter {
        void get(int albumId);
    }
}
