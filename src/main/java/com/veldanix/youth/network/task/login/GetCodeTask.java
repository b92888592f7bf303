package com.veldanix.youth.network.task.login;

import com.veldanix.meten_base.net.BaseTask;
import com.veldanix.meten_base.net.OnResultListener;

/**
 * Sends an SMS code to the phone.
 */
public interface GetCodeTask extends BaseTask {

    void get(String phone, OnResultListener<Boolean> listener);
}
