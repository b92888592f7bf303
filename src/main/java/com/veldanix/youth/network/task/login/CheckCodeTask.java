/*
 * Contract for checking an SMS code against a phone number, reporting a Boolean result.
 */
package com.veldanix.youth.network.task.login;

import com.veldanix.meten_base.net.BaseTask;
import com.veldanix.meten_base.net.OnResultListener;

public interface CheckCodeTask extends BaseTask {

    void check(String phone, String code, OnResultListener<Boolean> listener);
}
