// Stands in for BokeCC's GestureViewBinder: pinch-zooms the inner view inside the outer one.
package com.bokecc.ccdocview.gestureview;

import android.content.Context;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

public class GestureViewBinder {
    private static final float MAX_SCALE = 3f;

    private final View inner;
    private boolean gestureEnable;

    private GestureViewBinder(Context context, ViewGroup outer, View inner) {
        this.inner = inner;
        final ScaleGestureDetector detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                float scale = Math.max(1f, Math.min(MAX_SCALE, GestureViewBinder.this.inner.getScaleX() * d.getScaleFactor()));
                GestureViewBinder.this.inner.setScaleX(scale);
                GestureViewBinder.this.inner.setScaleY(scale);
                return true;
            }
        });
        outer.setOnTouchListener((v, event) -> gestureEnable && detector.onTouchEvent(event));
    }

    public static GestureViewBinder bind(Context context, ViewGroup outer, View inner) {
        return new GestureViewBinder(context, outer, inner);
    }

    public void setFullGroup(boolean fullGroup) {
    }

    public void setGestureEnable(boolean enable) {
        gestureEnable = enable;
    }

    /** Back to the unzoomed size. */
    public void setBigBack() {
        inner.setScaleX(1f);
        inner.setScaleY(1f);
    }
}
