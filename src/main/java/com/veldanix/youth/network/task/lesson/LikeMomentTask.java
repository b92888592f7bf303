/*
 * Contract for liking and unliking a moment by its id, each reporting a Boolean result.
 */
package com.veldanix.youth.network.task.lesson;

import com.veldanix.meten_base.net.BaseTask;
import com.veldanix.meten_base.net.OnResultListener;

public interface LikeMomentTask extends BaseTask {

    void like(int momentId, OnResultListener<Boolean> listener);

    void unlike(int momentId, OnResultListener<Boolean> listener);
}
