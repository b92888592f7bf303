package com.syvaNo.util;

import android.util.Log;

import com.syvaNo.config.Config;

/**
 * Debug logging, written only while Config.isDebug is on.
 */
public class LogUtils {

    private static final String TAG = "syvaNo";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (Config.isDebug) {
            Log.d(tag, String.valueOf(msg));
        }
    }
}
