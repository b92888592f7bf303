package com.veldanix.youth.utils;

import java.util.Locale;

/**
 * Date and time text for the screens.
 */
public class AppDtaUtils {

    /**
     * Keeps the date of a "yyyy-MM-dd HH:mm:ss" (or "yyyy-MM-ddTHH:mm:ss") time; null gives "".
     */
    public static String removeTime(String dateTime) {
        if (dateTime == null) {
            return "";
        }
        String date = dateTime.trim();
        int end = date.indexOf(' ');
        if (end < 0) {
            end = date.indexOf('T');
        }
        return end < 0 ? date : date.substring(0, end);
    }

    /**
     * Milliseconds as "mm:ss", for example 65 000 gives "01:05".
     */
    public static String formatMusicTime(long ms) {
        long seconds = Math.max(0, ms) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
