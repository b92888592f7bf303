package com.bokecc.stream.bean;

import android.view.SurfaceView;

/**
 * One audio/video stream of the room: whose it is, whether it is a screen share, and the view it
 * is rendered in.
 */
public class CCStream {
    private final String streamId;
    private final String userid;
    private final boolean screenStream;
    private final boolean remoteIsLocal;
    private final SurfaceView surfaceView;

    public CCStream(String streamId, String userid, boolean screenStream, boolean remoteIsLocal, SurfaceView surfaceView) {
        this.streamId = streamId;
        this.userid = userid;
        this.screenStream = screenStream;
        this.remoteIsLocal = remoteIsLocal;
        this.surfaceView = surfaceView;
    }

    public String getStreamId() {
        return streamId;
    }

    public String getUserid() {
        return userid;
    }

    public boolean isScreenStream() {
        return screenStream;
    }

    /** True for this client's own stream coming back from the server. */
    public boolean isRemoteIsLocal() {
        return remoteIsLocal;
    }

    public SurfaceView getSurfaceView() {
        return surfaceView;
    }
}
