/*
 * Asks the user API how many unread messages the signed-in user has and passes the Integer count
 * to the listener. The user id is read on each call.
 */
package com.veldanix.youth.network.taskimp.user;

import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.meten_base.net.SingleTaskExecute;
import com.veldanix.youth.model.account.AccountManger;
import com.veldanix.youth.network.api.UserApi;
import com.veldanix.youth.network.task.user.GetUnReadMsgCountTask;

public class GetUnReadMsgCountTaskImp extends SingleTaskExecute<UserApi, Integer> implements GetUnReadMsgCountTask {

    public GetUnReadMsgCountTaskImp() {
        super(UserApi.class);
    }

    @Override
    public void get(OnResultListener<Integer> listener) {
        task(getService().getUnReadMsgCount(AccountManger.getUserId()), listener);
    }
}
