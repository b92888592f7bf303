/*
 * Sends a business id together with the signed-in user's id to the exercise API. The returned
 * BusinessEntity is handed to the listener unchanged.
 */
package com.veldanix.youth.network.taskimp.exercise;

import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.meten_base.net.SingleTaskExecute;
import com.veldanix.youth.model.account.AccountManger;
import com.veldanix.youth.model.entity.dto.BusinessEntity;
import com.veldanix.youth.network.api.ExerciseApi;
import com.veldanix.youth.network.task.msg.GetExerciseByMsgTask;

public class GetExerciseByMsgTaskImp extends SingleTaskExecute<ExerciseApi, BusinessEntity> implements GetExerciseByMsgTask {

    public GetExerciseByMsgTaskImp() {
        super(ExerciseApi.class);
    }

    @Override
    public void get(int businessId, OnResultListener<BusinessEntity> listener) {
        task(getService().getByBusiness(businessId, AccountManger.getUserId()), listener);
    }
}
