/*
 * Declares an asynchronous request for the learner's progress, with the result reported through
 * OnResultListener.
 */
package com.veldanix.youth.network.task;

import com.veldanix.meten_base.net.BaseTask;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.entity.LearnProgress;

public interface GetLearnProgress extends BaseTask {

    void get(OnResultListener<LearnProgress> listener);
}
