/*
 * Contract for changing the English name, given only the new name, with a Boolean result.
 */
package com.veldanix.youth.network.task.user;

import com.veldanix.meten_base.net.BaseTask;
import com.veldanix.meten_base.net.OnResultListener;

/**
 * Changes the student's English name.
 */
public interface ModifyEnameTask extends BaseTask {

    void modify(String ename, OnResultListener<Boolean> listener);
}
