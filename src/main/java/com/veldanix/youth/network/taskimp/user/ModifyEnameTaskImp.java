/*
 * Sends a new ename value for the signed-in user to the user API and reports the Boolean result.
 * The string is passed as given.
 */
package com.veldanix.youth.network.taskimp.user;

import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.meten_base.net.SingleTaskExecute;
import com.veldanix.youth.model.account.AccountManger;
import com.veldanix.youth.network.api.UserApi;
import com.veldanix.youth.network.task.user.ModifyEnameTask;

public class ModifyEnameTaskImp extends SingleTaskExecute<UserApi, Boolean> implements ModifyEnameTask {

    public ModifyEnameTaskImp() {
        super(UserApi.class);
    }

    @Override
    public void modify(String ename, OnResultListener<Boolean> listener) {
        task(getService().modifyEname(AccountManger.getUserId(), ename), listener);
    }
}
