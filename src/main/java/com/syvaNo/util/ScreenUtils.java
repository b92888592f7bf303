/*
 * Reads the screen size in pixels, and the screen-size class, from a context's resources.
 */
package com.syvaNo.util;

import android.content.Context;
import android.content.res.Configuration;

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * A large or xlarge screen layout counts as a tablet.
     */
    public static boolean isTabletDevice(Context context) {
        // Masks screenLayout down to its size bits and compares them. The size constants rise from
        // small to xlarge, so both large and xlarge count as a tablet.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
