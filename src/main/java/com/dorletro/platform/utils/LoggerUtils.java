package com.dorletro.platform.utils;

import android.util.Log;

import com.dorletro.platform.config.LogConfigurator;

/**
 * The classroom's log, written to logcat under the tag LogConfigurator sets.
 */
public class LoggerUtils {

    public static void d(String msg) {
        Log.d(LogConfigurator.getTag(), String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(LogConfigurator.getTag(), String.valueOf(msg));
    }
}
