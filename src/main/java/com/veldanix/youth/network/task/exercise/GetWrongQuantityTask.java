package com.veldanix.youth.network.task.exercise;

import com.veldanix.meten_base.net.BaseTask;
import com.veldanix.meten_base.net.OnResultListener;

/**
 * How many wrong questions the student has, corrected or not.
 */
public interface GetWrongQuantityTask extends BaseTask {

    void get(boolean isCorrected, OnResultListener<Integer> listener);
}
