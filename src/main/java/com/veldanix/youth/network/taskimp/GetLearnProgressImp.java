/*
 * Fetches the current user's learning progress by passing the HomepageApi request to
 * SingleTaskExecute's task helper, which reports to the listener.
 */
package com.veldanix.youth.network.taskimp;

import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.meten_base.net.SingleTaskExecute;
import com.veldanix.youth.model.account.AccountManger;
import com.veldanix.youth.model.entity.LearnProgress;
import com.veldanix.youth.network.api.HomepageApi;
import com.veldanix.youth.network.task.GetLearnProgress;

public class GetLearnProgressImp extends SingleTaskExecute<HomepageApi, LearnProgress> implements GetLearnProgress {

    public GetLearnProgressImp() {
        super(HomepageApi.class);
    }

    @Override
    public void get(OnResultListener<LearnProgress> listener) {
        // The user id is read on each call, so it follows whichever account is active when get
        // runs.
        int userId = AccountManger.getUserInfo().getId();
        task(getService().getLearnProgress(userId), listener);
    }




}
