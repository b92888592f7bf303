/*
 * Asks the account API to issue a code for the given phone number and reports the Boolean result.
 * It needs no signed-in user.
 */
package com.veldanix.youth.network.taskimp.login;

import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.meten_base.net.SingleTaskExecute;
import com.veldanix.youth.network.api.AccountApi;
import com.veldanix.youth.network.task.login.GetCodeTask;

public class GetCodeTaskImp extends SingleTaskExecute<AccountApi, Boolean> implements GetCodeTask {

    public GetCodeTaskImp() {
        super(AccountApi.class);
    }

    @Override
    public void get(String phone, OnResultListener<Boolean> listener) {
        task(getService().getCode(phone), listener);
    }
}
