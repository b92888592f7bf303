/*
 * Asks AccountApi.refreshToken for a new token and hands the AppToken to the listener. The request
 * takes no arguments, and nothing here stores the result, unlike LoginTaskImp2, which saves its
 * token.
 */
package com.veldanix.youth.network.taskimp;

import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.meten_base.net.SingleTaskExecute;
import com.veldanix.youth.model.entity.AppToken;
import com.veldanix.youth.network.api.AccountApi;
import com.veldanix.youth.network.task.GetTokenTask;

public class GetTokenTaskImp extends SingleTaskExecute<AccountApi, AppToken> implements GetTokenTask {

    public GetTokenTaskImp() {
        super(AccountApi.class);
    }

    @Override
    public void get(OnResultListener<AppToken> listener) {
        task(getService().refreshToken(), listener);
    }
}
