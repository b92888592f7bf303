// Stands in for BokeCC's CCAtlasClient (native classroom SDK): the room this client joined, held in memory, answering on the main thread;
// who is in it (the teacher and this user, by name), who has the camera on and when the class starts and stops come from the room
// server on joining. The class starts and stops on that schedule, offering the cameras' streams while it runs. No media.
package com.bokecc.sskt.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceView;

import com.bokecc.common.log.CCLogRequestCallback;
import com.bokecc.common.utils.Tools;
import com.bokecc.sskt.base.bean.CCCityInteractBean;
import com.bokecc.sskt.base.bean.CCCityListSet;
import com.bokecc.sskt.base.bean.CCInteractBean;
import com.bokecc.sskt.base.bean.CCUser;
import com.bokecc.sskt.base.bean.SubscribeRemoteStream;
import com.bokecc.sskt.base.callback.CCAtlasCallBack;
import com.bokecc.sskt.base.callback.OnClassStatusListener;
import com.bokecc.sskt.base.callback.OnInterludeMediaListener;
import com.bokecc.sskt.base.callback.OnMediaListener;
import com.bokecc.sskt.base.callback.OnMediaSyncListener;
import com.bokecc.sskt.base.callback.OnNotifyStreamListener;
import com.bokecc.sskt.base.callback.OnPublishMessageListener;
import com.bokecc.sskt.base.callback.OnServerListener;
import com.bokecc.sskt.base.callback.OnUserRoomStatus;
import com.bokecc.stream.bean.CCStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CCAtlasClient {
    private static final String TAG = "CCAtlasClient";
    private static final String DOMAIN_URL = "https://ccapi.csslcloud.net/";
    /** Network nodes offered by dispatch: area code and name. The first is used when none is asked for. */
    private static final String[][] AREAS = {{"default", "Default"}, {"backup", "Backup"}};
    private static final int MEDIA_MODE_AUDIO_VIDEO = 2;
    private static final int ERR_PARAMS = 1001;
    private static final int ERR_NOT_JOINED = 1002;
    private static final int ERR_NO_LOCAL_STREAM = 1003;
    private static final int ERR_JOIN = 1004;
    private static final OkHttpClient HTTP = new OkHttpClient();
    public static final String EVENT_JOIN = "join";
    /** Token of the class's scheduled start and stop on the main looper. */
    private static final Object SCHEDULE = new Object();

    private static CCAtlasClient sInstance;

    private String roomId;
    private String sessionId;
    private String areaCode = AREAS[0][0];
    private String liveRoomId;
    private String liveTime;
    private boolean connected;
    /** The class has started and not yet stopped. */
    private boolean live;
    private OnClassStatusListener onClassStatusListener;
    /** The remote streams offered while the class runs. */
    private final List<SubscribeRemoteStream> streams = new ArrayList<>();
    private CCInteractBean interactBean;
    private ArrayList<CCUser> userList;
    private boolean hasLocalStream;
    private SurfaceView localView;

    private OnNotifyStreamListener onNotifyStreamListener;
    private OnServerListener onServerListener;
    private OnPublishMessageListener onPublishMessageListener;
    private final List<OnRoomEventListener> roomEventListeners = new ArrayList<>();
    private final List<JSONObject> roomEvents = new ArrayList<>();

    /**
     * Hook for the product's modules riding on the room connection (mic queue, chat): they hear
     * the join and every room event, their own included.
     */
    public interface OnRoomEventListener {
        void onRoomEvent(String event, JSONObject data);
    }

    public static synchronized CCAtlasClient getInstance() {
        if (sInstance == null) {
            sInstance = new CCAtlasClient();
        }
        return sInstance;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    private static <T> void fail(final CCAtlasCallBack<T> callBack, final int code, final String msg) {
        if (callBack != null) {
            post(() -> callBack.onFailure(code, msg));
        }
    }

    private static <T> void succeed(final CCAtlasCallBack<T> callBack, final T result) {
        if (callBack != null) {
            post(() -> callBack.onSuccess(result));
        }
    }

    /**
     * Joins the room as a student: the room server (DOMAIN_URL) checks the session and tells who is
     * in the room, by name and role. The room is live while this client is in it.
     */
    public void join(String roomId, String sessionId, String userId, String areaCode, boolean isAutoLogin, CCAtlasCallBack<CCInteractBean> callBack) {
        Tools.log(TAG, "join roomId=" + roomId + " userId=" + userId + " areaCode=" + areaCode);
        if (TextUtils.isEmpty(roomId) || TextUtils.isEmpty(sessionId) || TextUtils.isEmpty(userId)) {
            fail(callBack, ERR_PARAMS, "roomId, sessionId and userId are required");
            return;
        }
        HttpUrl url = HttpUrl.get(DOMAIN_URL + "api/room/join").newBuilder().addQueryParameter("roomid", roomId)
                .addQueryParameter("sessionid", sessionId).build();
        HTTP.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callBack, ERR_JOIN, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (Response r = response) {
                    JSONObject answer = new JSONObject(r.body().string());
                    if (!"OK".equals(answer.optString("result"))) {
                        fail(callBack, ERR_JOIN, answer.optString("errorMsg"));
                        return;
                    }
                    ArrayList<CCUser> users = new ArrayList<>();
                    List<SubscribeRemoteStream> cameras = new ArrayList<>();
                    JSONArray list = answer.getJSONArray("users");
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject user = list.getJSONObject(i);
                        users.add(new CCUser(user.getString("id"), user.getString("name"), user.optString("avatar", null),
                                user.getInt("role")));
                        if (user.optBoolean("camera") && !user.getString("id").equals(userId)) {
                            cameras.add(new SubscribeRemoteStream(new CCStream(roomId + "-" + user.getString("id"), user.getString("id"),
                                    false, false, null), user.getString("id"), user.getInt("role")));
                        }
                    }
                    long startsIn = answer.getLong("startsIn"), endsIn = answer.getLong("endsIn");
                    post(() -> {
                        joined(roomId, sessionId, userId, areaCode, users, callBack);
                        schedule(startsIn, endsIn, cameras);
                    });
                } catch (JSONException e) {
                    fail(callBack, ERR_JOIN, e.getMessage());
                }
            }
        });
    }

    private void joined(String roomId, String sessionId, String userId, String areaCode, ArrayList<CCUser> users,
                        CCAtlasCallBack<CCInteractBean> callBack) {
        if (!roomId.equals(liveRoomId)) {
            liveRoomId = roomId;
            liveTime = String.valueOf(System.currentTimeMillis());
            roomEvents.clear();
        }
        this.roomId = roomId;
        this.sessionId = sessionId;
        if (!TextUtils.isEmpty(areaCode)) {
            this.areaCode = areaCode;
        }
        if (interactBean == null || !userId.equals(interactBean.getUserId())) {
            interactBean = new CCInteractBean(userId);
            userList = users;
        }
        connected = true;
        succeed(callBack, interactBean);
        post(() -> {
            if (onServerListener != null) {
                onServerListener.onConnect();
            }
            if (onNotifyStreamListener != null) {
                onNotifyStreamListener.onServerConnected();
            }
        });
        sendRoomEvent(EVENT_JOIN, new JSONObject());
    }

    /** Starts the class (offering the cameras' streams) and stops it (removing them) at the room server's times. */
    private void schedule(long startsIn, long endsIn, List<SubscribeRemoteStream> cameras) {
        Handler main = new Handler(Looper.getMainLooper());
        main.removeCallbacksAndMessages(SCHEDULE);
        streams.clear();
        long now = SystemClock.uptimeMillis();
        if (endsIn <= 0) {
            return;
        }
        main.postAtTime(() -> {
            live = true;
            if (onClassStatusListener != null) {
                onClassStatusListener.onStart();
            }
            for (SubscribeRemoteStream stream : cameras) {
                streams.add(stream);
                if (onNotifyStreamListener != null) {
                    onNotifyStreamListener.onStreamAllowSub(stream);
                }
            }
        }, SCHEDULE, now + Math.max(0, startsIn));
        main.postAtTime(() -> {
            live = false;
            for (SubscribeRemoteStream stream : streams) {
                if (onNotifyStreamListener != null) {
                    onNotifyStreamListener.onStreamRemoved(stream);
                }
            }
            streams.clear();
            if (onClassStatusListener != null) {
                onClassStatusListener.onStop();
            }
        }, SCHEDULE, now + endsIn);
    }

    public void leave(CCAtlasCallBack<Void> callBack) {
        Tools.log(TAG, "leave");
        new Handler(Looper.getMainLooper()).removeCallbacksAndMessages(SCHEDULE);
        live = false;
        streams.clear();
        connected = false;
        sessionId = null;
        interactBean = null;
        userList = null;
        hasLocalStream = false;
        localView = null;
        succeed(callBack, null);
    }

    public void dispatch(String userId, CCAtlasCallBack<CCCityListSet> callBack) {
        List<CCCityInteractBean> nodes = new ArrayList<>();
        String loc = null;
        for (String[] area : AREAS) {
            nodes.add(new CCCityInteractBean(area[0], area[1]));
            if (area[0].equals(areaCode)) {
                loc = area[1];
            }
        }
        succeed(callBack, new CCCityListSet(loc, areaCode, nodes));
    }

    /** Drops the connection to the current node; a join on another node follows. */
    public void changeDomainRelease() {
        connected = false;
    }

    public void streamServerReConnect(CCAtlasCallBack<String> callBack) {
        if (connected) {
            succeed(callBack, areaCode);
        } else {
            fail(callBack, ERR_NOT_JOINED, "not in a room");
        }
    }

    public void setClearUserCache(boolean clear) {
    }

    public boolean isRoomLive() {
        return connected && live;
    }

    public String getmSessionId() {
        return sessionId;
    }

    public String getRoomId() {
        return roomId;
    }

    /** When the class started, in milliseconds since the epoch. */
    public String getLiveTime() {
        return liveTime;
    }

    public String getDomainUrl() {
        return DOMAIN_URL;
    }

    public CCInteractBean getInteractBean() {
        return interactBean;
    }

    public ArrayList<CCUser> getUserList() {
        return userList;
    }

    /**
     * enableVideo, disableVideo, enableAudio and disableAudio have empty bodies in this stub, so
     * no camera or microphone changes state. In BokeCC's SDK these calls turn the local video and
     * audio on or off.
     */
    public void enableVideo(boolean value) {
    }

    public void disableVideo(boolean value) {
    }

    public void enableAudio(boolean value) {
    }

    public void disableAudio(boolean value) {
    }

    public void setAppOrientation(boolean portrait) {
    }

    public void setAppOrientation(int orientation) {
    }

    public int getMediaMode() {
        return MEDIA_MODE_AUDIO_VIDEO;
    }

    /**
     * This stub only sets a flag and makes an empty SurfaceView. No camera or microphone is
     * opened, unlike BokeCC's SDK, which starts capturing local media here.
     */
    public void createLocalStream(Context context, int mediaMode, boolean camera) {
        hasLocalStream = true;
        localView = camera ? new SurfaceView(context) : null;
    }

    public void closeLocalCameraStream() {
        localView = null;
    }

    /** The local camera's view; created here when the stream has none yet. */
    public SurfaceView startPreview(Context context, int renderMode) {
        if (localView == null) {
            localView = new SurfaceView(context);
        }
        return localView;
    }

    public List<SurfaceView> getSurfaceViewList() {
        return localView == null ? null : Collections.singletonList(localView);
    }

    /**
     * Here success only means the client has joined and has a local stream flagged. Nothing is
     * sent, whereas BokeCC's publish pushes the local audio and video to the room.
     */
    public void publish(CCAtlasCallBack<Void> callBack) {
        if (!connected) {
            fail(callBack, ERR_NOT_JOINED, "not in a room");
        } else if (!hasLocalStream) {
            fail(callBack, ERR_NO_LOCAL_STREAM, "no local stream to publish");
        } else {
            succeed(callBack, null);
        }
    }

    public void unpublish(CCAtlasCallBack<Void> callBack) {
        succeed(callBack, null);
    }

    /**
     * This stub hands the same stream back on success without receiving any media. In BokeCC's
     * SDK, subscribing starts the remote stream's audio and video.
     */
    public void SubscribeStream(CCStream stream, int viewMode, CCAtlasCallBack<CCStream> callBack) {
        if (connected) {
            succeed(callBack, stream);
        } else {
            fail(callBack, ERR_NOT_JOINED, "not in a room");
        }
    }

    public void unSubscribeStream(CCStream stream, CCAtlasCallBack<Void> callBack) {
        succeed(callBack, null);
    }

    /** Broadcasts the message to the room, this client included. */
    public void sendPublishMessage(JSONObject message) {
        if (!connected || message == null) {
            return;
        }
        final JSONObject received;
        try {
            received = new JSONObject(message.toString());
        } catch (JSONException e) {
            return;
        }
        post(() -> {
            if (onPublishMessageListener != null) {
                onPublishMessageListener.onPublishMessage(received);
            }
        });
    }

    public void addOnRoomEventListener(OnRoomEventListener listener) {
        if (!roomEventListeners.contains(listener)) {
            roomEventListeners.add(listener);
        }
    }

    /**
     * Sends a module's event to the room, which stamps it with the sender and the time (ms) and
     * hands it to every module. Returns false when not in a room.
     */
    public boolean sendRoomEvent(final String event, JSONObject data) {
        if (!connected || interactBean == null) {
            return false;
        }
        final JSONObject received;
        try {
            received = new JSONObject(data == null ? "{}" : data.toString());
            received.put("event", event);
            received.put("userId", interactBean.getUserId());
            received.put("time", System.currentTimeMillis());
        } catch (JSONException e) {
            return false;
        }
        roomEvents.add(received);
        post(() -> {
            for (OnRoomEventListener listener : new ArrayList<>(roomEventListeners)) {
                listener.onRoomEvent(event, received);
            }
        });
        return true;
    }

    /** The room's events of one kind so far, oldest first. */
    public List<JSONObject> getRoomEvents(String event) {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject e : roomEvents) {
            if (event.equals(e.optString("event"))) {
                result.add(e);
            }
        }
        return result;
    }

    public String getIntercutVideoUrl() {
        return null;
    }

    public String getIntercutAudioUrl() {
        return null;
    }

    public void reportLogInfo(String userId, String deviceTag, final CCLogRequestCallback<String> callback) {
        Tools.logi(TAG, "log report from " + userId + " on " + deviceTag);
        final String report = userId + "_" + deviceTag + "_" + System.currentTimeMillis();
        if (callback != null) {
            post(() -> callback.onSuccess(report));
        }
    }

    public void setOnNotifyStreamListener(OnNotifyStreamListener listener) {
        onNotifyStreamListener = listener;
    }

    public void setOnServerListener(OnServerListener listener) {
        onServerListener = listener;
    }

    public void setOnPublishMessageListener(OnPublishMessageListener listener) {
        onPublishMessageListener = listener;
    }

    public void setOnClassStatusListener(OnClassStatusListener listener) {
        onClassStatusListener = listener;
    }

    /** Audio and video permissions are granted by the teacher, who does nothing in the stand-in room. */
    public void setOnMediaListener(OnMediaListener listener) {
    }

    public void setOnMediaSyncListener(OnMediaSyncListener listener) {
    }

    public void setOnInterludeMediaListener(OnInterludeMediaListener listener) {
    }

    /** No other user enters or leaves the stand-in room. */
    public void setOnUserRoomStatus(OnUserRoomStatus listener) {
    }
}
