// Stand-in for Tencent LiteAV's TXCloudVideoView: a plain black frame where TRTC would render a stream.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.SurfaceView;
import android.view.TextureView;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

    private TextureView mVideoView;

    public TXCloudVideoView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    /** Renders into the caller's own surface, which stays where the caller puts it. */
    public TXCloudVideoView(SurfaceView surfaceView) {
        this(surfaceView.getContext());
    }

    public void addVideoView(TextureView videoView) {
        if (mVideoView != null) {
            removeView(mVideoView);
        }
        mVideoView = videoView;
        addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public TextureView getVideoView() {
        return mVideoView;
    }

    // No frames arrive, so there is no user, last frame or picture rotation to keep.

    public void setUserId(String userId) {
    }

    public void clearLastFrame(boolean clear) {
    }

    public void setRenderRotation(int rotation) {
    }
}
