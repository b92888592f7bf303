/*
 * Forwards each orientation reading to the SDK manager callback held by CallbackManager. As an
 * OrientationEventListener, it gets readings only after enable() is called.
 */
package com.dorletro.platform.listener;

import android.content.Context;
import android.view.OrientationEventListener;

import com.dorletro.platform.platform.publics.CallbackManager;

/**
 * Hands the device's orientation to the classroom's SDK manager.
 */
public class PlatformOrientationEventListener extends OrientationEventListener {

    public PlatformOrientationEventListener(Context context) {
        super(context);
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // The reading is dropped when no callback is set, and it can be ORIENTATION_UNKNOWN (-1)
        // when the device lies flat.
        if (CallbackManager.getInstance().SDKManagerCallback != null) {
            CallbackManager.getInstance().SDKManagerCallback.onOrientationChanged(orientation);
        }
    }
}
