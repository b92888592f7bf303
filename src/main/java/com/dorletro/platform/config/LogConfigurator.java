package com.dorletro.platform.config;

/**
 * Sets up the classroom's log: the prefix names its logcat tag.
 */
public class LogConfigurator {

    private static final String TAG = "platform";
    private static String sTag = TAG;

    public static void confifure(String prefix) {
        sTag = prefix == null || prefix.isEmpty() ? TAG : prefix + "_" + TAG;
    }

    public static String getTag() {
        return sTag;
    }
}
