/*
 * Turns a lesson's start and end timestamps into a styled one-line label: the start-end clock
 * range in bold, followed by the start's calendar date, smaller and grey. Only the start's date
 * appears, so an end on another day is shown with the start's date.
 */
package com.veldanix.youth.ui.lesson.online;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OnlineLessonDateUtils {

    private static SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("HH:mm");
    private static SimpleDateFormat simpleDateFormat3 = new SimpleDateFormat("yyyy年MM月dd日");

    public static CharSequence getDistanceDes(String start, String end) {
        Date startDate, endDate;

        try {
            startDate = simpleDateFormat.parse(start);
            endDate = simpleDateFormat.parse(end);
        } catch (Exception e) {
            startDate = null;
            endDate = null;
        }

        // If either string fails to parse, including a null argument, the raw start text is
        // returned with no styling.
        if (startDate == null || endDate == null) {
            return start;
        }

        String st = simpleDateFormat2.format(startDate);
        String et = simpleDateFormat2.format(endDate);

        String dateValue = simpleDateFormat3.format(startDate);

        String time = st + "-" + et;
        String timeAndDateValue = time + " " + dateValue;

        SpannableStringBuilder ssb = new SpannableStringBuilder(timeAndDateValue);

        // Span ranges come from the length of time: for 07:00:00 and 07:40:00 it is 07:00-07:40,
        // 11 characters, so bold covers indices 0 to 11 and the size and color spans cover the
        // space and date after it.
        ssb.setSpan(new StyleSpan(Typeface.BOLD), 0, time.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new RelativeSizeSpan(0.85f), time.length(), timeAndDateValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), time.length(), timeAndDateValue.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return ssb;
    }

    public static void main(String[] args) {
        System.out.println(getDistanceDes("2020-03-23 07:00:00", "2020-03-23 07:40:00"));
    }
}
