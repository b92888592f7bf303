/*
 * Loads the practice page with one GetPracticePageTask request whose result pairs the banner list
 * with the hot audio list. On success it passes valueA to getBannerSucceed and then valueB to
 * getHotAlbumSucceed, the order the fragment relies on to commit after both are set. On failure it
 * passes the error message to getFailure. onDestroy clears the view so pending callbacks are
 * dropped, and cancels the task.
 */
package com.veldanix.youth.ui.practice;

import com.veldanix.meten_base.net.NetworkError;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.TwoCouple;
import com.veldanix.youth.model.entity.Audio;
import com.veldanix.youth.model.entity.Banner;
import com.veldanix.youth.network.task.GetPracticePageTask;
import com.veldanix.youth.network.taskimp.GetPracticePageTaskImp;

import java.util.List;

public class PracticePresenter implements PracticeContract.Presenter {

    private PracticeContract.View mView;
    private GetPracticePageTask mGetPracticePageTask;

    public PracticePresenter(PracticeContract.View view) {
        mView = view;
        // Registers itself with the view during construction, which is how the fragment obtains
        // its presenter.
        mView.setPresenter(this);

        mGetPracticePageTask = new GetPracticePageTaskImp();
    }

    @Override
    public void get() {
        mGetPracticePageTask.get(new OnResultListener <TwoCouple<List<Banner>, List<Audio>>>() {
            @Override
            public void onSuccess(TwoCouple<List<Banner>, List<Audio>> result) {
                // mView is null after onDestroy, so a response that arrives later is ignored.
                if (mView != null) {
                    mView.getBannerSucceed(result.valueA);
                    mView.getHotAlbumSucceed(result.valueB);
                }
            }

            @Override
            public void onFailure(NetworkError error) {
                if (mView != null) {
                    mView.getFailure(error.getMessage());
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        mView = null;
        mGetPracticePageTask.cancel();
    }
}
