package com.veldanix.youth.network.task;

import com.veldanix.meten_base.net.BaseTask;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.entity.AppToken;

/**
 * A fresh token for the stored one.
 */
public interface GetTokenTask extends BaseTask {

    void get(OnResultListener<AppToken> listener);
}
