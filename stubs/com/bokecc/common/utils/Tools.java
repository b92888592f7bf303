// Stands in for BokeCC's Tools logger: writes to logcat while the SDK runs in debug mode.
package com.bokecc.common.utils;

import android.util.Log;

public class Tools {
    private static boolean sDebug = true;

    public static void setDebug(boolean debug) {
        sDebug = debug;
    }

    public static void log(String tag, String msg) {
        if (sDebug) {
            Log.d(tag, msg);
        }
    }

    public static void logi(String tag, String msg) {
        Log.i(tag, msg);
    }
}
