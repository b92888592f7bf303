// Stands in for BokeCC's BaseLiveManager (the contract of a stream back-end, and its view helpers).
package com.bokecc.common.stream;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Outline;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import com.bokecc.stream.bean.CCStream;

public abstract class BaseLiveManager {
    protected CCStreamCallback liveManagerListener;

    protected abstract SurfaceView createRendererView(Context context);

    public abstract void init();

    public abstract void destroy();

    public abstract void joinChannel();

    public abstract void leaveChannel();

    public abstract String getStreamId();

    public abstract void enableLocalAudio(boolean enable);

    public abstract void enableLocalVideo(boolean enable);

    public abstract SurfaceView startPreview(Context context, int renderType);

    public abstract View startPreview2(Context context, int renderType);

    public abstract void stopPreview();

    public abstract void startPublish();

    public abstract void stopPublish();

    public abstract boolean switchCamera();

    public abstract boolean setCameraType(boolean front);

    public abstract void setAppOrientation(int orientation);

    public abstract void setResolution(int resolution);

    public abstract void muteRemoteAudioStream(CCStream stream, boolean mute);

    public abstract void muteRemoteVideoStream(CCStream stream, boolean mute);

    public abstract SurfaceView setupRemoteVideo(Context context, CCStream stream, int renderType);

    public abstract SurfaceView setupRemoteVideo(Context context, CCStream stream, int renderType, boolean mirror);

    public abstract View setupRemoteVideo2(Context context, CCStream stream, int renderType, boolean mirror);

    public abstract void stopRemoteVideo(CCStream stream);

    public abstract boolean rotateView(View view, int rotation, int pivotX, int pivotY);

    public abstract boolean setViewCorner(View view, int radius);

    public abstract void setLocalVideoMirrorMode(boolean mirror);

    public abstract void setRemoteVideoMirrorMode(CCStream stream, boolean mirror);

    public abstract void setVideoMirrorMode(int mode);

    public abstract void closePlayer();

    public abstract void pausePlay();

    public abstract void seekToPlayer(long position);

    public abstract void resumePlay();

    public abstract long mediaPlayerCurrentPosition();

    public abstract long mediaPlayerDuration();

    public abstract void setVolume(int volume);

    public abstract boolean startPlay(View view, String url, boolean mix, CCStreamPlayerCallback callback);

    public abstract void stopPlay();

    protected TextureView createTextureView(Context context) {
        TextureView view = new TextureView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    protected boolean rotateTextureView(TextureView view, int rotation, int pivotX, int pivotY) {
        if (view == null) {
            return false;
        }
        Matrix matrix = new Matrix();
        matrix.setRotate(rotation, pivotX, pivotY);
        view.setTransform(matrix);
        return true;
    }

    protected boolean setTextureViewCorner(TextureView view, final int radius) {
        if (view == null) {
            return false;
        }
        view.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View v, Outline outline) {
                outline.setRoundRect(0, 0, v.getWidth(), v.getHeight(), radius);
            }
        });
        view.setClipToOutline(true);
        return true;
    }
}
