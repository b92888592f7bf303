package com.bokecc.stream.trtc;

/**
 * What the TRTC back-end asks of the live it streams for.
 */
public interface CCTrtcLiveCallback {
    String getLiveid();
}
