// Stand-in for Agora's RtcEngine: keeps the channel and role the code sets and answers through IRtcEngineEventHandler on the main thread; no media, no network.
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.Random;

import io.agora.rtc.video.BeautyOptions;
import io.agora.rtc.video.VideoCanvas;
import io.agora.rtc.video.VideoEncoderConfiguration;

public class RtcEngine {

    private static final int ERR_INVALID_ARGUMENT = -2;
    private static final int ERR_JOIN_CHANNEL_REJECTED = -17;
    private static final int CLIENT_ROLE_AUDIENCE = 2;

    private final IRtcEngineEventHandler mHandler;
    private String mChannel;
    private int mRole = CLIENT_ROLE_AUDIENCE;
    private long mJoinedAt;

    private interface Event {
        void to(IRtcEngineEventHandler handler);
    }

    private RtcEngine(IRtcEngineEventHandler handler) {
        mHandler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || TextUtils.isEmpty(appId)) {
            throw new IllegalArgumentException("context and appId are required");
        }
        return new RtcEngine(handler);
    }

    /**
     * token and optionalInfo are ignored, so a join never fails on the server side, unlike Agora,
     * which checks the token and reports failures through onError.
     */
    public int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (TextUtils.isEmpty(channelName)) {
            return ERR_INVALID_ARGUMENT;
        }
        if (mChannel != null) {
            return ERR_JOIN_CHANNEL_REJECTED;
        }
        mChannel = channelName;
        mJoinedAt = SystemClock.elapsedRealtime();
        final int uid = optionalUid != 0 ? optionalUid : new Random().nextInt(Integer.MAX_VALUE) + 1;
        post(h -> h.onJoinChannelSuccess(channelName, uid, (int) (SystemClock.elapsedRealtime() - mJoinedAt)));
        return 0;
    }

    public int leaveChannel() {
        if (mChannel == null) {
            return 0;
        }
        mChannel = null;
        final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - mJoinedAt) / 1000);
        post(h -> h.onLeaveChannel(stats));
        return 0;
    }

    public int setClientRole(int role) {
        final int oldRole = mRole;
        mRole = role;
        if (mChannel != null && oldRole != role) {
            post(h -> h.onClientRoleChanged(oldRole, role));
        }
        return 0;
    }

    private void post(final Event event) {
        if (mHandler != null) {
            new Handler(Looper.getMainLooper()).post(() -> event.to(mHandler));
        }
    }

    // No media: the settings below have no picture or sound to act on.

    public int enableWebSdkInteroperability(boolean enabled) {
        return 0;
    }

    /**
     * profile is ignored, so setClientRole below reports role changes in any profile, unlike
     * Agora, where client roles apply to live broadcasting.
     */
    public int setChannelProfile(int profile) {
        return 0;
    }

    public int setLogFile(String filePath) {
        return 0;
    }

    public int enableVideo() {
        return 0;
    }

    public int enableLocalVideo(boolean enabled) {
        return 0;
    }

    public int enableDualStreamMode(boolean enabled) {
        return 0;
    }

    public int setVideoEncoderConfiguration(VideoEncoderConfiguration config) {
        return 0;
    }

    public int setBeautyEffectOptions(boolean enabled, BeautyOptions options) {
        return 0;
    }

    public int setDefaultMuteAllRemoteAudioStreams(boolean muted) {
        return 0;
    }

    public int setDefaultMuteAllRemoteVideoStreams(boolean muted) {
        return 0;
    }

    public int setupLocalVideo(VideoCanvas local) {
        return 0;
    }

    public int startPreview() {
        return 0;
    }

    public int stopPreview() {
        return 0;
    }

    public int muteLocalAudioStream(boolean muted) {
        return 0;
    }

    public int muteLocalVideoStream(boolean muted) {
        return 0;
    }
}
