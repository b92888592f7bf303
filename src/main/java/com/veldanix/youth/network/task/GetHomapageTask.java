/*
 * Contract for loading the homepage data, delivered to the listener as one HomepageGroup.
 */
package com.veldanix.youth.network.task;

import com.veldanix.meten_base.net.BaseTask;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.HomepageGroup;

public interface GetHomapageTask extends BaseTask {

    void get(OnResultListener<HomepageGroup> listener);
}
