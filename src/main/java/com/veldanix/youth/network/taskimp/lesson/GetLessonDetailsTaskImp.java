/*
 * Fetches one lesson's details by id for the signed-in student through the lesson API. It reads
 * the user id at call time and passes the Lesson to the listener.
 */
package com.veldanix.youth.network.taskimp.lesson;

import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.meten_base.net.SingleTaskExecute;
import com.veldanix.youth.model.account.AccountManger;
import com.veldanix.youth.model.entity.lesson.Lesson;
import com.veldanix.youth.network.api.LessonApi;
import com.veldanix.youth.network.task.lesson.GetLessonDetailsTask;

public class GetLessonDetailsTaskImp extends SingleTaskExecute<LessonApi, Lesson> implements GetLessonDetailsTask {

    public GetLessonDetailsTaskImp() {
        super(LessonApi.class);
    }

    @Override
    public void getByLesson(int lessonId, OnResultListener<Lesson> listener) {
        task(getService().getDetails(lessonId, AccountManger.getUserId()), listener);
    }
}
