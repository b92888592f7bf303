/*
 * Fetches one level's video pages through GetVideosTask and forwards each result or error message
 * to the view, tracking which page comes next. refresh always asks for page one and resets the
 * counter, while loadMore asks for the stored page and advances only on success. onDestroy
 * detaches the view and cancels the task.
 */
package com.veldanix.youth.ui.video;

import com.veldanix.meten_base.net.NetworkError;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.entity.video.ViewVideoPage;
import com.veldanix.youth.network.task.video.GetVideosTask;
import com.veldanix.youth.network.taskimp.video.GeVideosTaskImp;

public class VideoListPresenter implements VideoListContract.Presenter {

    private VideoListContract.View mView;
    private GetVideosTask mGetVideosTask;

    /**
     * Next page for loadMore: after a successful refresh it is 2. A successful loadMore then
     * requests page 2 and leaves 3, while a failed one leaves the value unchanged so the same page
     * is retried.
     */
    private int index = 1;
    private int mLevelId;

    public VideoListPresenter(VideoListContract.View view ,int levelId) {
        mView = view;
        mLevelId = levelId;
        view.setPresenter(this);
        mGetVideosTask = new GeVideosTaskImp(30);
    }



    @Override
    public void refresh() {
        mGetVideosTask.get(1, mLevelId,true, new OnResultListener<ViewVideoPage>() {
            @Override
            public void onSuccess(ViewVideoPage result) {
                index = 2;
                if (mView != null) {
                    mView.refreshSucceed(result);
                }
            }

            @Override
            public void onFailure(NetworkError error) {
                if (mView != null) {
                    mView.refreshFailure(error.getMessage());
                }
            }
        });
    }

    @Override
    public void loadMore() {
        mGetVideosTask.get(index, mLevelId, new OnResultListener<ViewVideoPage>() {
            @Override
            public void onSuccess(ViewVideoPage result) {
                index++;
                if (mView != null) {
                    mView.loadMoreSucceed(result);
                }
            }

            @Override
            public void onFailure(NetworkError error) {
                if (mView != null) {
                    mView.loadMreFailure(error.getMessage());
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Clearing mView first makes each callback's null check drop results that arrive late.
        mView = null;
        mGetVideosTask.cancel();
    }
}
