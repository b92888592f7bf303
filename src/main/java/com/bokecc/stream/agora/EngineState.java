package com.bokecc.stream.agora;

import io.agora.rtc.video.VideoEncoderConfiguration;

/**
 * The Agora engine's state as the engine thread and its event handler see it.
 */
public class EngineState {
    public int mUid;
    public int mClientRole;
    public VideoEncoderConfiguration.VideoDimensions videoDimensions;
    public String channel;

    /** After leaving a channel: no role and no channel. */
    public void reset() {
        mClientRole = 0;
        channel = null;
    }
}
