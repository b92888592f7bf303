// Stand-in for GSYVideoPlayer's Debuger: the player's debug log switch.
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

public class Debuger {

    private static boolean sDebug;

    public static void enable() {
        sDebug = true;
    }

    public static void printfLog(String message) {
        if (sDebug) Log.d("GSYVideoPlayer", message);
    }
}
