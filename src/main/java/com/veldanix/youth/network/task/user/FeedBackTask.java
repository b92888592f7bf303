/*
 * Contract for sending feedback text with a contact string, reporting a Boolean result.
 */
package com.veldanix.youth.network.task.user;

import com.veldanix.meten_base.net.BaseTask;
import com.veldanix.meten_base.net.OnResultListener;

public interface FeedBackTask extends BaseTask {

    void feedback(String content, String contact, OnResultListener<Boolean> listener);
}
