package com.veldanix.youth.network.task.exercise;

import com.veldanix.meten_base.net.BaseTask;
import com.veldanix.meten_base.net.OnResultListener;

/**
 * Marks a wrong question as corrected.
 */
public interface CorrectTask extends BaseTask {

    void correct(int questionVersionId, OnResultListener<Boolean> listener);
}
