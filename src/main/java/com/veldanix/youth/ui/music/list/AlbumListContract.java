/*
 * Defines the view–presenter pair for a paged album list. refresh() answers through refreshSuccced
 * or refreshFailure, and loadMore() through loadMoreSucceed or loadMoreFailure. Each success
 * carries one page of albums.
 */
package com.veldanix.youth.ui.music.list;

import com.veldanix.meten_base.mvp.BasePresenter;
import com.veldanix.meten_base.mvp.BaseView;
import com.veldanix.youth.model.entity.album.Album;

import java.util.List;

public interface AlbumListContract {

    interface View extends BaseView<Presenter> {
        void refreshSuccced(List<Album> dataList);

        void refreshFailure(String msg);

        void loadMoreSucceed(List<Album> dataList);

        void loadMoreFailure(String msg);
    }

    interface Presenter extends BasePresenter {
        void refresh();

        void loadMore();
    }
}
