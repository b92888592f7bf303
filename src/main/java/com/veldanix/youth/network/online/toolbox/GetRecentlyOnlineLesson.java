/*
 * Builds the query for the online-lesson request: the user's lessons with status 0, dated from
 * today through seven days ahead, with both ends as yyyy/MM/dd strings.
 */
package com.veldanix.youth.network.online.toolbox;

import com.veldanix.youth.network.online.GetOnlineLessonTask;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * The lessons still to come (status 0) in the next seven days, for the homepage.
 */
public class GetRecentlyOnlineLesson extends GetOnlineLessonTask {

    @Override
    protected Map<String, Object> getParams() {
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // threads.
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
        Map<String, Object> params = new HashMap<>();
        params.put("bindingId", getUserId());
        params.put("status", 0);
        params.put("beginDate", format.format(new Date()));
        Calendar calendar = Calendar.getInstance();
        // The Calendar starts at now, and add rolls over month and year ends, so a start late in
        // the month gives an end date in the next month.
        calendar.add(Calendar.DAY_OF_MONTH, 7);
        params.put("endDate", format.format(calendar.getTime()));
        return params;
    }
}
