package com.veldanix.youth.network.task.msg;

import com.veldanix.meten_base.net.BaseTask;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.entity.dto.BusinessEntity;

/**
 * The exercise that a message points at.
 */
public interface GetExerciseByMsgTask extends BaseTask {

    void get(int businessId, OnResultListener<BusinessEntity> listener);
}
