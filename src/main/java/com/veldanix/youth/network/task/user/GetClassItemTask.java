/*
 * Contract for loading the student's classes as one ViewClassItem; no student id is passed in.
 */
package com.veldanix.youth.network.task.user;

import com.veldanix.meten_base.net.BaseTask;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.entity.ViewClassItem;

/**
 * The classes the student is in.
 */
public interface GetClassItemTask extends BaseTask {

    void get(OnResultListener<ViewClassItem> listener);
}
