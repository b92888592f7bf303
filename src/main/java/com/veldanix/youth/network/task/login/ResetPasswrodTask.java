package com.veldanix.youth.network.task.login;

import com.veldanix.meten_base.net.BaseTask;
import com.veldanix.meten_base.net.OnResultListener;

/**
 * modify: the signed-in student's password; reset: a forgotten one, with the SMS code.
 */
public interface ResetPasswrodTask extends BaseTask {

    void modify(String password, OnResultListener<Boolean> listener);

    void reset(String account, String password, String code, OnResultListener<Boolean> listener);
}
