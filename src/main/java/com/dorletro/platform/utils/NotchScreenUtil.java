/*
 * Reports whether the activity's window has a display cutout, using the API 28 window insets.
 * Older releases, a null activity, or insets that are not yet available (for example before the
 * decor view is attached) all give false.
 */
package com.dorletro.platform.utils;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

public class NotchScreenUtil {

    public static boolean hasNotchInScreen(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
