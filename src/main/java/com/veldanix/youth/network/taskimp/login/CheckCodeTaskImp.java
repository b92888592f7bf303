/*
 * Sends a phone number and a code to the account API and reports its Boolean answer to the
 * listener. No signed-in user id is involved.
 */
package com.veldanix.youth.network.taskimp.login;

import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.meten_base.net.SingleTaskExecute;
import com.veldanix.youth.network.api.AccountApi;
import com.veldanix.youth.network.task.login.CheckCodeTask;

public class CheckCodeTaskImp extends SingleTaskExecute<AccountApi, Boolean> implements CheckCodeTask {

    public CheckCodeTaskImp() {
        super(AccountApi.class);
    }

    @Override
    public void check(String phone, String code, OnResultListener<Boolean> listener) {
        task(getService().checkCode(phone, code), listener);
    }
}
