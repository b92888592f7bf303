/*
 * Builds the query parameters for the waiting-lesson list: the current user id, status 0, and a
 * range from today to two months ahead.
 */
package com.veldanix.youth.network.online.toolbox;

import com.veldanix.youth.network.online.GetOnlineLessonTask;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Funtion:获取 等待中 课程列表
 */

public class GetWaitOnlineLessons extends GetOnlineLessonTask {

    @Override
    protected Map<String, Object> getParams() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        Map<String, Object> params = new HashMap<>();
        params.put("bindingId", getUserId());
        params.put("status", 0);
        params.put("beginDate", format.format(new Date()));
        Calendar calendar = Calendar.getInstance();
        // Calendar adds two calendar months and clamps the day to the target month's length, so
        // the 31st can land on the last day of a shorter month.
        calendar.add(Calendar.MONTH, 2);
        params.put("endDate", format.format(calendar.getTime()));
        return params;
    }
}
