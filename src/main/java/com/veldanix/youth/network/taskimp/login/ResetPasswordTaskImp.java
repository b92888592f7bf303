/*
 * Offers two password paths through the account API. modify sends only the new password, with no
 * account or user id added here, while reset sends the account, the new password and a code.
 */
package com.veldanix.youth.network.taskimp.login;

import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.meten_base.net.SingleTaskExecute;
import com.veldanix.youth.network.api.AccountApi;
import com.veldanix.youth.network.task.login.ResetPasswrodTask;

public class ResetPasswordTaskImp extends SingleTaskExecute<AccountApi, Boolean> implements ResetPasswrodTask {

    public ResetPasswordTaskImp() {
        super(AccountApi.class);
    }

    @Override
    public void modify(String password, OnResultListener<Boolean> listener) {
        task(getService().modify(password), listener);
    }

    @Override
    public void reset(String account, String password, String code, OnResultListener<Boolean> listener) {
        task(getService().reset(account, password, code), listener);
    }
}
