package com.veldanix.youth.ui.main;

import android.app.Activity;
import android.os.SystemClock;
import android.widget.Toast;

/**
 * Leaves the app on a second back press within EXIT_INTERVAL; the first one only shows a hint.
 */
public class DoubleClickExitHelper {

    private static final long EXIT_INTERVAL = 2000;

    private final Activity mActivity;
    private long mLastPress = -EXIT_INTERVAL;

    public DoubleClickExitHelper(Activity activity) {
        mActivity = activity;
    }

    public void evnet() {
        long now = SystemClock.uptimeMillis();
        if (now - mLastPress < EXIT_INTERVAL) {
            mActivity.finish();
        } else {
            mLastPress = now;
            Toast.makeText(mActivity, "再按一次退出程序", Toast.LENGTH_SHORT).show();
        }
    }
}
