/*
 * Contract for loading the number of unread messages as an Integer.
 */
package com.veldanix.youth.network.task.user;

import com.veldanix.meten_base.net.BaseTask;
import com.veldanix.meten_base.net.OnResultListener;

public interface GetUnReadMsgCountTask extends BaseTask {

    void get(OnResultListener<Integer> listener);
}
