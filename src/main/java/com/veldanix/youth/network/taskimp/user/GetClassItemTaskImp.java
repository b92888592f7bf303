/*
 * Fetches the signed-in user's class item from the user API. The user id is read when get is
 * called, so an older task object still asks about the current account.
 */
package com.veldanix.youth.network.taskimp.user;

import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.meten_base.net.SingleTaskExecute;
import com.veldanix.youth.model.account.AccountManger;
import com.veldanix.youth.model.entity.ViewClassItem;
import com.veldanix.youth.network.api.UserApi;
import com.veldanix.youth.network.task.user.GetClassItemTask;

public class GetClassItemTaskImp extends SingleTaskExecute<UserApi, ViewClassItem> implements GetClassItemTask {

    public GetClassItemTaskImp() {
        super(UserApi.class);
    }

    @Override
    public void get(OnResultListener<ViewClassItem> listener) {
        task(getService().getClassItem(AccountManger.getUserId()), listener);
    }
}
