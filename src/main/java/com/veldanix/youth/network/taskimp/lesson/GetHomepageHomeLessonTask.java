/*
 * Requests page 1 with size 2 of the signed-in student's lessons from the lesson API. Unlike the
 * exercise paging, the map carries no IsCount entry and no status filter.
 */
package com.veldanix.youth.network.taskimp.lesson;

import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.meten_base.net.SingleTaskExecute;
import com.veldanix.youth.model.account.AccountManger;
import com.veldanix.youth.model.entity.LessonList;
import com.veldanix.youth.network.api.LessonApi;
import com.veldanix.youth.network.task.lesson.GetHomeLessonTask;

import java.util.HashMap;
import java.util.Map;

/**
 * The first two recent lessons, for the homepage.
 */
public class GetHomepageHomeLessonTask extends SingleTaskExecute<LessonApi, LessonList> implements GetHomeLessonTask {

    public GetHomepageHomeLessonTask() {
        super(LessonApi.class);
    }

    @Override
    public void get(OnResultListener<LessonList> listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("PageArgs.PageIndex", 1);
        map.put("PageArgs.PageSize", 2);
        map.put("StudentId", AccountManger.getUserId());
        task(getService().getLesson(map), listener);
    }
}
