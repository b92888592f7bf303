/*
 * An orientation listener that follows the device's physical angle and requests a matching screen
 * orientation from the activity. It does nothing while locked with setIsLock or while the activity
 * is finishing. As an OrientationEventListener, it only receives angles after enable() is called
 * on it.
 */
package com.dorletro.platform.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

/**
 * Turns the activity with the device unless the screen is locked.
 */
public class CLOrientationDetector extends OrientationEventListener {

    private final Activity mActivity;
    private boolean mIsLock;

    public CLOrientationDetector(Activity activity) {
        super(activity);
        mActivity = activity;
    }

    public void setIsLock(boolean isLock) {
        mIsLock = isLock;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (mIsLock || orientation == ORIENTATION_UNKNOWN || mActivity.isFinishing()) {
            return;
        }
        int requested;
        // Only angles within about 10 degrees of an axis cause a switch: 5 or 355 gives portrait,
        // 90 gives reverse landscape and 270 gives landscape. Angles such as 45 or 180 fall in a
        // gap and keep the current orientation.
        if (orientation > 350 || orientation < 10) {
            requested = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (orientation > 80 && orientation < 100) {
            requested = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
        } else if (orientation > 260 && orientation < 280) {
            requested = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            return;
        }
        // Requests a change only when the target differs, not on every sensor update.
        if (mActivity.getRequestedOrientation() != requested) {
            mActivity.setRequestedOrientation(requested);
        }
    }
}
