/*
 * Refreshes the app token for the main screen. On success the token is turned into a string and
 * saved through Authorization; on failure only a log line is written. The constructor registers
 * with the view, onDestroy drops the view and cancels the token task, and neither callback touches
 * the view.
 */
package com.veldanix.youth.ui.main;

import android.util.Log;

import com.veldanix.meten_base.net.Authorization;
import com.veldanix.meten_base.net.NetworkError;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.entity.AppToken;
import com.veldanix.youth.network.task.GetTokenTask;
import com.veldanix.youth.network.taskimp.GetTokenTaskImp;

public class MainPresenter implements MainContract.Presenter {

    private MainContract.View mView;
    private GetTokenTask mGetTokenTask;

    public MainPresenter(MainContract.View view) {
        mView = view;
        mView.setPresenter(this);

        mGetTokenTask = new GetTokenTaskImp();
    }

    @Override
    public void refreshToken() {
        mGetTokenTask.get(new OnResultListener<AppToken>() {
            @Override
            public void onSuccess(AppToken result) {
                Authorization.saveToken(AppToken.toTokenString(result));
                Log.e("lmk", "token刷新成功");
            }

            @Override
            public void onFailure(NetworkError error) {
                Log.e("lmk", "token 刷新失败!");
            }
        });
    }

    @Override
    public void onDestroy() {
        mView = null;
        mGetTokenTask.cancel();
    }
}
