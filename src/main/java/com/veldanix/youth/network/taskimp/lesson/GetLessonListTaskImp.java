/*
 * Sends a page index, a page size and the signed-in student's id to the lesson API and returns a
 * LessonList. The map has the same shape as the homepage lesson query, but the caller chooses the
 * paging.
 */
package com.veldanix.youth.network.taskimp.lesson;

import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.meten_base.net.SingleTaskExecute;
import com.veldanix.youth.model.account.AccountManger;
import com.veldanix.youth.model.entity.LessonList;
import com.veldanix.youth.network.api.LessonApi;

import java.util.HashMap;
import java.util.Map;

/**
 * One page of the student's lessons, newest first.
 */
public class GetLessonListTaskImp extends SingleTaskExecute<LessonApi, LessonList> {

    public GetLessonListTaskImp() {
        super(LessonApi.class);
    }

    /**
     * Values are sent as given; LearningMapFragment, for one, asks for page 1 with 100 items.
     */
    public void get(int pageIndex, int pageSize, OnResultListener<LessonList> listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("PageArgs.PageIndex", pageIndex);
        map.put("PageArgs.PageSize", pageSize);
        map.put("StudentId", AccountManger.getUserId());
        task(getService().getLesson(map), listener);
    }
}
