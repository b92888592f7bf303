/*
 * Pairs a practice-screen view with its presenter: the presenter has a single get() request, and
 * the view is handed a banner list, an audio list or a failure message.
 */
package com.veldanix.youth.ui.practice;

import com.veldanix.meten_base.mvp.BasePresenter;
import com.veldanix.meten_base.mvp.BaseView;
import com.veldanix.youth.model.entity.Audio;
import com.veldanix.youth.model.entity.Banner;

import java.util.List;

public interface PracticeContract {

    interface View extends BaseView<Presenter> {
        void getBannerSucceed(List<Banner> banners);

        void getHotAlbumSucceed(List<Audio> audios);

        void getFailure(String msg);
    }

    interface Presenter extends BasePresenter {
        void get();
    }
}
