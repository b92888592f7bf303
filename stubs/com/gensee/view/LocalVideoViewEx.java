// Stands in for Gensee's LocalVideoViewEx (the local camera preview): a plain surface.
package com.gensee.view;

import android.content.Context;
import android.view.SurfaceView;

public class LocalVideoViewEx extends SurfaceView {
    public LocalVideoViewEx(Context context) {
        super(context);
    }

    public void setOrientation(int orientation) {
    }

    public void release() {
    }
}
