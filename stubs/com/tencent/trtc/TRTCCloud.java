// Stand-in for Tencent TRTC's TRTCCloud: keeps the room, role and local capture the code sets and answers through TRTCCloudListener on the main thread;
// on entering, the room server (ROOM_URL) tells who else publishes video and audio there, and a remote view gets its first frame. No media.
package com.tencent.trtc;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TRTCCloud {

    private static final String ROOM_URL = "https://trtc.example/room";
    private static final OkHttpClient HTTP = new OkHttpClient();

    private static TRTCCloud sInstance;

    private TRTCCloudListener mListener;
    /** enterRoom was called and exitRoom not yet. */
    private boolean mRoomRequested;
    private boolean mInRoom;
    private int mRole;
    private TXCloudVideoView mPreviewView;
    private boolean mAudioStarted;
    private boolean mVideoSent;
    private boolean mAudioSent;
    /** Remote users whose video is available in the room. */
    private final Set<String> mRemoteVideos = new HashSet<>();

    private interface Answer {
        void to(TRTCCloudListener listener);
    }

    private TRTCCloud() {
    }

    public static synchronized TRTCCloud sharedInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TRTCCloud();
        }
        return sInstance;
    }

    public static synchronized void destroySharedInstance() {
        if (sInstance != null) {
            sInstance.mListener = null;
            sInstance = null;
        }
    }

    public void setListener(TRTCCloudListener listener) {
        mListener = listener;
    }

    public void enterRoom(TRTCCloudDef.TRTCParams params, int scene) {
        mRoomRequested = true;
        final int error = checkParams(params);
        if (error != 0) {
            post(l -> {
                l.onEnterRoom(error);
                l.onError(error, "enterRoom: invalid params", new Bundle());
            });
            return;
        }
        final long start = SystemClock.elapsedRealtime();
        mInRoom = true;
        mRole = scene == TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL ? TRTCCloudDef.TRTCRoleAnchor : params.role;
        post(l -> l.onEnterRoom(Math.max(1, SystemClock.elapsedRealtime() - start)));
        sendFirstLocalFrames();
        askRoom(params);
    }

    /** Announces the other users in the room, and the video and audio that each publishes. */
    private void askRoom(TRTCCloudDef.TRTCParams params) {
        HttpUrl url = HttpUrl.get(ROOM_URL).newBuilder().addQueryParameter("sdkAppId", String.valueOf(params.sdkAppId))
                .addQueryParameter("roomId", TextUtils.isEmpty(params.strRoomId) ? String.valueOf(params.roomId) : params.strRoomId)
                .addQueryParameter("userId", params.userId).build();
        // Users are announced once, from this single request; later arrivals, departures and
        // stream changes are never reported, unlike TRTC, which keeps reporting them while the
        // room is joined.
        HTTP.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                post(l -> l.onError(-3301, "room server: " + e.getMessage(), new Bundle()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (Response r = response) {
                    JSONArray users = new JSONObject(r.body().string()).getJSONArray("users");
                    for (int i = 0; i < users.length(); i++) {
                        JSONObject user = users.getJSONObject(i);
                        String userId = user.getString("userId");
                        boolean video = user.optBoolean("video"), audio = user.optBoolean("audio");
                        post(l -> {
                            if (!mInRoom) {
                                return;
                            }
                            l.onUserEnter(userId);
                            if (video) {
                                mRemoteVideos.add(userId);
                                l.onUserVideoAvailable(userId, true);
                            }
                            if (audio) {
                                l.onUserAudioAvailable(userId, true);
                            }
                        });
                    }
                } catch (JSONException e) {
                    post(l -> l.onError(-3301, "room server: " + e.getMessage(), new Bundle()));
                }
            }
        });
    }

    private static int checkParams(TRTCCloudDef.TRTCParams params) {
        if (params == null) {
            return -3316;
        }
        if (params.sdkAppId <= 0) {
            return -3317;
        }
        if (params.roomId <= 0 && TextUtils.isEmpty(params.strRoomId)) {
            return -3318;
        }
        if (TextUtils.isEmpty(params.userId)) {
            return -3319;
        }
        if (TextUtils.isEmpty(params.userSig)) {
            return -3320;
        }
        return 0;
    }

    public void exitRoom() {
        if (!mRoomRequested) {
            return;
        }
        mRoomRequested = false;
        mInRoom = false;
        mVideoSent = false;
        mAudioSent = false;
        mRemoteVideos.clear();
        post(l -> l.onExitRoom(0));
    }

    public void switchRole(int role) {
        mRole = role;
        if (mInRoom) {
            post(l -> l.onSwitchRole(0, ""));
            sendFirstLocalFrames();
        }
    }

    public void startLocalPreview(boolean frontCamera, final TXCloudVideoView view) {
        mPreviewView = view;
        post(l -> {
            l.onCameraDidReady();
            l.onFirstVideoFrame("", TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, view.getWidth(), view.getHeight());
        });
        sendFirstLocalFrames();
    }

    public void stopLocalPreview() {
        mPreviewView = null;
    }

    public void startLocalAudio() {
        mAudioStarted = true;
        post(TRTCCloudListener::onMicDidReady);
        sendFirstLocalFrames();
    }

    /**
     * quality is ignored here; in TRTC it selects the audio quality profile for capture.
     */
    public void startLocalAudio(int quality) {
        startLocalAudio();
    }

    public void stopLocalAudio() {
        mAudioStarted = false;
    }

    /** An anchor in the room publishes what it captures; the first frame of each is reported once per room. */
    private void sendFirstLocalFrames() {
        if (!mInRoom || mRole != TRTCCloudDef.TRTCRoleAnchor) {
            return;
        }
        if (mPreviewView != null && !mVideoSent) {
            mVideoSent = true;
            post(l -> l.onSendFirstLocalVideoFrame(TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG));
        }
        if (mAudioStarted && !mAudioSent) {
            mAudioSent = true;
            post(TRTCCloudListener::onSendFirstLocalAudioFrame);
        }
    }

    private void post(final Answer answer) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mListener != null) {
                answer.to(mListener);
            }
        });
    }

    // No media: the settings below have no picture or sound to act on.

    public void setGSensorMode(int mode) {
    }

    public void setVideoEncoderParam(TRTCCloudDef.TRTCVideoEncParam param) {
    }

    public void setLocalViewFillMode(int mode) {
    }

    public void setLocalViewRotation(int rotation) {
    }

    public void setLocalRenderParams(TRTCCloudDef.TRTCRenderParams params) {
    }

    public void switchCamera() {
    }

    public void muteLocalVideo(boolean mute) {
    }

    public void muteLocalAudio(boolean mute) {
    }

    /** A remote user's video shows its first frame once it is drawn in a view. */
    public void startRemoteView(String userId, TXCloudVideoView view) {
        if (mRemoteVideos.contains(userId)) {
            post(l -> l.onFirstVideoFrame(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, view.getWidth(), view.getHeight()));
        }
    }

    /**
     * Does nothing here, so no first frame is reported, unlike the two-argument form above; TRTC
     * draws the chosen stream in the view.
     */
    public void startRemoteView(String userId, int streamType, TXCloudVideoView view) {
    }

    public void stopRemoteView(String userId) {
    }

    public void stopRemoteView(String userId, int streamType) {
    }

    public void setRemoteViewFillMode(String userId, int mode) {
    }

    public void setRemoteViewRotation(String userId, int rotation) {
    }

    public void setRemoteRenderParams(String userId, int streamType, TRTCCloudDef.TRTCRenderParams params) {
    }

    public void muteRemoteVideoStream(String userId, boolean mute) {
    }

    public void muteAllRemoteAudio(boolean mute) {
    }

    public void muteRemoteAudio(String userId, boolean mute) {
    }
}
