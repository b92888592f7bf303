// Stands in for Gensee's GSVideoView (renders a remote video): a plain surface.
package com.gensee.view;

import android.content.Context;
import android.view.SurfaceView;

public class GSVideoView extends SurfaceView {
    public GSVideoView(Context context) {
        super(context);
    }

    public void setRenderMode(RenderMode renderMode) {
    }

    public void onReceiveFrame(byte[] data, int width, int height) {
    }

    public enum RenderMode {
        RM_FILL_XY
    }
}
