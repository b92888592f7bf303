// Stand-in for GSYVideoPlayer's OrientationUtils: turns the activity to landscape or portrait on a
// click, and with the device while enabled.
package com.shuyu.gsyvideoplayer.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

public class OrientationUtils {

    private final Activity mActivity;
    private final OrientationEventListener mListener;
    private int mIsLand;

    public OrientationUtils(Activity activity, GSYBaseVideoPlayer player) {
        mActivity = activity;
        mListener = new OrientationEventListener(activity) {
            @Override
            public void onOrientationChanged(int angle) {
                if (angle == ORIENTATION_UNKNOWN) return;
                boolean land = (angle > 60 && angle < 120) || (angle > 240 && angle < 300);
                boolean portrait = angle < 30 || angle > 330;
                if ((land && mIsLand == 0) || (portrait && mIsLand == 1)) resolveByClick();
            }
        };
        mListener.enable();
    }

    public void setEnable(boolean enable) {
        if (enable) {
            mListener.enable();
        } else {
            mListener.disable();
        }
    }

    /** 1 when the screen is landscape now, 0 when portrait. */
    public void setIsLand(int isLand) {
        mIsLand = isLand;
    }

    /** Turns the screen to the other orientation. */
    public void resolveByClick() {
        mIsLand = mIsLand == 0 ? 1 : 0;
        mActivity.setRequestedOrientation(mIsLand == 1
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void releaseListener() {
        mListener.disable();
    }
}
