package com.syvaNo.util;

import android.view.MotionEvent;
import android.view.View;

public class ViewUtils {

    /**
     * {width, height} the view wants with no limits, measured now so it works before layout.
     */
    public static int[] getViewSize(View view) {
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return new int[]{view.getMeasuredWidth(), view.getMeasuredHeight()};
    }

    /**
     * Whether the touch falls on the view's area on the screen; a missing view is never hit.
     */
    public static boolean isClickEt(View view, MotionEvent event) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        float x = event.getRawX();
        float y = event.getRawY();
        return x >= location[0] && x < location[0] + view.getWidth()
                && y >= location[1] && y < location[1] + view.getHeight();
    }
}
