/*
 * Builds the query parameters for the completed-lesson list request: the current user id, status
 * 1, and a date range from a fixed start date up to today.
 */
package com.veldanix.youth.network.online.toolbox;

import com.veldanix.youth.network.online.GetOnlineLessonTask;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Funtion:获取、已完成课程列表
 */

public class GetFinishOnlineLessons extends GetOnlineLessonTask {

    @Override
    protected Map<String, Object> getParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("bindingId", getUserId());
        params.put("status", 1);
        params.put("beginDate", "2016/01/01");
        // The end date uses the same yyyy/MM/dd pattern as the fixed begin date, taken from the
        // device clock in the default time zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        params.put("endDate", format.format(new Date()));
        return params;
    }
}
