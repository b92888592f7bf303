package com.veldanix.youth.network.task;

import com.veldanix.meten_base.net.BaseTask;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.entity.UserInfo;

/**
 * Signs in; on success the account (token and user) is kept by AccountManger.
 */
public interface LoginTask extends BaseTask {

    void login(String phone, String password, OnResultListener<UserInfo> listener);
}
