// Stands in for BokeCC's OnMediaListener (audio and video allowed or refused per user).
package com.bokecc.sskt.base.callback;

public interface OnMediaListener {
    void onAudio(String userId, boolean isAllowAudio, boolean isSelf);

    void onVideo(String userId, boolean isAllowVideo, boolean isSelf);
}
