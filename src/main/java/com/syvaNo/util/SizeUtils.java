/*
 * Converts between dp, sp and pixels with the system display metrics rather than those of a
 * particular context.
 */
package com.syvaNo.util;

import android.content.res.Resources;

/**
 * Unit conversions with the device's display metrics.
 */
public class SizeUtils {

    /**
     * Adding 0.5 before truncation rounds to the nearest pixel; e.g. 10dp at density 2.75 is 27.5,
     * plus 0.5 gives 28 px.
     */
    public static int dp2px(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int px2sp(float px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
