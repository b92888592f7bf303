package com.veldanix.youth.network.taskimp;

import com.veldanix.meten_base.net.Authorization;
import com.veldanix.meten_base.net.GetRetrofit;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.account.AccountManger;
import com.veldanix.youth.model.entity.AppToken;
import com.veldanix.youth.model.entity.UserInfo;
import com.veldanix.youth.network.api.AccountApi;
import com.veldanix.youth.network.task.LoginTask;

/**
 * Signs in for a token, then fetches the student it belongs to; both are kept by AccountManger
 * before the listener hears of it.
 */
public class LoginTaskImp2 extends ComposeTaskExecute<UserInfo> implements LoginTask {

    private AccountApi mApi = GetRetrofit.getRetrofit().create(AccountApi.class);

    @Override
    public void login(String phone, String password, OnResultListener<UserInfo> listener) {
        task(data(mApi.login(phone, password)).flatMap(appToken -> {
            String token = AppToken.toTokenString(appToken);
            // The header of the next request carries the stored token.
            Authorization.saveToken(token);
            return data(mApi.getUserInfo()).doOnNext(userInfo -> AccountManger.login(token, userInfo));
        }), listener);
    }
}
