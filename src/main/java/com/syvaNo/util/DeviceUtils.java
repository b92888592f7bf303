/*
 * Reports facts about the device. isTablet and getAndroidID read the application context that
 * AppUtils holds, so AppUtils.init must have run first.
 */
package com.syvaNo.util;

import android.os.Build;
import android.provider.Settings;

public class DeviceUtils {

    public static boolean isTablet() {
        return ScreenUtils.isTabletDevice(AppUtils.getContext());
    }

    public static String getModel() {
        return Build.MODEL;
    }

    public static String getAndroidID() {
        return Settings.Secure.getString(AppUtils.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
