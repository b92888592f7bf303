/*
 * Loads one lesson moment by moment id and lesson id for the signed-in student. It makes the same
 * API call GetDetailsByMsgTaskImp makes when a lesson has a moment.
 */
package com.veldanix.youth.network.taskimp.lesson;

import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.meten_base.net.SingleTaskExecute;
import com.veldanix.youth.model.account.AccountManger;
import com.veldanix.youth.model.entity.lesson.LessonMoment;
import com.veldanix.youth.network.api.LessonApi;
import com.veldanix.youth.network.task.lesson.GetMomentTask;

public class GetMomentTaskImp extends SingleTaskExecute<LessonApi, LessonMoment> implements GetMomentTask {

    public GetMomentTaskImp() {
        super(LessonApi.class);
    }

    @Override
    public void get(int momentId, int lessonId, OnResultListener<LessonMoment> listener) {
        task(getService().getMoment(momentId, lessonId, AccountManger.getUserId()), listener);
    }
}
