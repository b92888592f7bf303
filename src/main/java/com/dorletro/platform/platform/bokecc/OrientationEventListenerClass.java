/*
 * Turns raw device angles from Android's orientation sensor into orientation codes and passes each
 * new code to CCAtlasClient.setAppOrientation, skipping repeats and angles that fall between the
 * bands.
 */
package com.dorletro.platform.platform.bokecc;

import android.content.Context;
import android.view.OrientationEventListener;

import com.bokecc.sskt.base.CCAtlasClient;
import com.dorletro.platform.utils.LoggerUtils;

public class OrientationEventListenerClass extends OrientationEventListener {

    public OrientationEventListenerClass(Context context, int rate) {
        super(context, rate);
    }

    private int modeInt;
    /**
     * Starts at 0, so a first reading that maps to 0 sends nothing.
     */
    private int lastModeInt;
    private CCAtlasClient mCCAtlasClient;

    {
        mCCAtlasClient = CCAtlasClient.getInstance();
    }

    @Override
    public void onOrientationChanged(int i) {
        if (i == ORIENTATION_UNKNOWN) return;

        // Map the device angle to an orientation code; -1 marks angles between the bands
        if (i <= 330 && i >= 30) {
            // For example, 90 maps to 3, 180 to 0, 270 to 1, 10 or 350 to 0, and 45 to -1.
            if (i > 60 && i < 120) modeInt = 3;
            else if (i > 150 && i < 210) modeInt = 0;
            else if (i > 240 && i < 300) modeInt = 1;
            else modeInt = -1;
        } else modeInt = 0;

        if (modeInt != -1) {
            // A code is stored and sent only when it differs from the last one sent.
            if (lastModeInt != modeInt && mCCAtlasClient != null) {
                lastModeInt = modeInt;
                mCCAtlasClient.setAppOrientation(lastModeInt);
                LoggerUtils.d("OrientationEventListenerClass.onOrientationChanged setAppOrientation = " + lastModeInt);
            }
        }
    }
}
