/*
 * Checks how getDistanceDes formats a start and end time, and that text it cannot parse is
 * returned unchanged.
 */
package com.veldanix.youth.ui.lesson.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnlineLessonDateUtilsTest {

    @Test
    public void describesTimeRangeInBoldThenStartDate() {
        CharSequence des = OnlineLessonDateUtils.getDistanceDes("2020-03-23 07:00:00", "2020-03-24 07:40:00");
        assertEquals("07:00-07:40 2020年03月23日", des.toString());
        // "07:00-07:40" is 11 characters (5 + 1 + 5), so one bold span from 0 to 11 marks just the
        // time range. The date comes from the start time, 03-23, although the end falls a day
        // later.
        StyleSpan[] bold = ((Spanned) des).getSpans(0, 11, StyleSpan.class);
        assertEquals(1, bold.length);
        assertEquals(Typeface.BOLD, bold[0].getStyle());
        assertEquals(11, ((Spanned) des).getSpanEnd(bold[0]));
    }

    @Test
    public void unparsableTimeComesBackAsGiven() {
        CharSequence des = OnlineLessonDateUtils.getDistanceDes("tomorrow", "2020-03-23 07:40:00");
        assertEquals("tomorrow", des);
        // Unparsable input yields the plain string rather than a Spanned carrying styles.
        assertTrue(!(des instanceof Spanned));
    }
}
