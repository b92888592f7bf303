/*
 * Splits a video list screen into a presenter with refresh and loadMore requests and a view that
 * is told of each request's page or failure message separately.
 */
package com.veldanix.youth.ui.video;

import com.veldanix.meten_base.mvp.BasePresenter;
import com.veldanix.meten_base.mvp.BaseView;
import com.veldanix.youth.model.entity.video.ViewVideoPage;

public interface VideoListContract {

    interface Presenter extends BasePresenter {
        void refresh();

        void loadMore();
    }

    interface View extends BaseView<Presenter> {
        void refreshSucceed(ViewVideoPage page);

        void refreshFailure(String msg);

        void loadMoreSucceed(ViewVideoPage page);

        void loadMreFailure(String msg);
    }
}
