/*
 * Submits feedback text and a contact string for the signed-in user to the user API and reports
 * the Boolean result. Both strings are passed as given.
 */
package com.veldanix.youth.network.taskimp.user;

import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.meten_base.net.SingleTaskExecute;
import com.veldanix.youth.model.account.AccountManger;
import com.veldanix.youth.network.api.UserApi;
import com.veldanix.youth.network.task.user.FeedBackTask;

public class FeedBackTaskImp extends SingleTaskExecute<UserApi, Boolean> implements FeedBackTask {

    public FeedBackTaskImp() {
        super(UserApi.class);
    }

    @Override
    public void feedback(String content, String contact, OnResultListener<Boolean> listener) {
        task(getService().feedback(AccountManger.getUserId(), content, contact), listener);
    }
}
