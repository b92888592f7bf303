// Stands in for Gensee's RtSdk (native live-room SDK): the room this client joined, held in memory, answering on the main thread;
// on joining, the room server (the room's domain) names the room's host, who is put in the room with the camera on or off. No media.
package com.gensee.room;

import android.os.Handler;
import android.os.Looper;

import com.gensee.callback.IAsCallBack;
import com.gensee.callback.IAudioCallBack;
import com.gensee.callback.IChatCallBack;
import com.gensee.callback.IDocCallBack;
import com.gensee.callback.ILodCallBack;
import com.gensee.callback.IRoomCallBack;
import com.gensee.callback.IVideoCallBack;
import com.gensee.common.RoleType;
import com.gensee.entity.ChatMsg;
import com.gensee.pdu.PduPage;
import com.gensee.routine.IDCInfo;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.LocalVideoViewEx;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class RtSdk {
    private static final int LEAVE_NORMAL = 0;
    private static final int ERR_FAILED = -1;
    private static final OkHttpClient HTTP = new OkHttpClient();

    private final Handler main = new Handler(Looper.getMainLooper());
    private IRoomCallBack roomCallBack;
    private IVideoCallBack videoCallBack;
    private IAudioCallBack audioCallBack;
    private UserInfo self;
    private UserInfo host;
    private String number;
    private IDCInfo[] idcs;
    private String curIdc;
    private boolean joined;
    private boolean cameraOpen;

    private void ret(final OnTaskRet ret, final boolean success, final int code, final String msg) {
        if (ret != null) {
            main.post(() -> ret.onTaskRet(success, code, msg));
        }
    }

    private boolean checkJoined(OnTaskRet ret) {
        if (!joined) {
            ret(ret, false, ERR_FAILED, "not in a room");
        }
        return joined;
    }

    public void setVideoCallBack(IVideoCallBack callBack) {
        videoCallBack = callBack;
    }

    public void setAudioCallback(IAudioCallBack callBack) {
        audioCallBack = callBack;
    }

    /** The room's document is a blank whiteboard; its page is ready as soon as a joined client asks. */
    public void setDocCallback(final IDocCallBack callBack) {
        if (joined && callBack != null) {
            main.post(() -> callBack.onDocPageReady(0, new PduPage(), null));
        }
    }

    /** Nobody shares a screen in the stand-in room. */
    public void setAsCallBack(IAsCallBack callBack) {
    }

    /**
     * The callback is dropped, so no recorded-media event ever reaches this client. Gensee's RtSdk
     * reports those events through this callback.
     */
    public void setLodCallBack(ILodCallBack callBack) {
    }

    /** Only this client is in the room; its own messages are answered through OnTaskRet. */
    public void setChatCallback(IChatCallBack callBack) {
    }

    /**
     * Both views passed to these two setters are ignored, so nothing is ever drawn in them.
     * Gensee's RtSdk, by contrast, renders the shared document and the local camera preview into
     * the views it is given.
     */
    public void setGSDocViewGx(GSDocViewGx docView) {
    }

    public void setLocalVideoView(LocalVideoViewEx localVideoView) {
    }

    public void initWithParam(String url, String sdkParam, final IRoomCallBack callBack) {
        roomCallBack = callBack;
        boolean ok;
        try {
            JSONObject param = new JSONObject(sdkParam);
            self = new UserInfo(param.optLong("userId"), param.optString("nickName"), RoleType.ATTENDEE);
            curIdc = param.getString("domain");
            number = param.getString("number");
            idcs = new IDCInfo[]{new IDCInfo(curIdc, curIdc)};
            ok = true;
        } catch (JSONException e) {
            ok = false;
        }
        final boolean result = ok;
        main.post(() -> callBack.onInit(result));
    }

    /**
     * Joins as an attendee once the room server has named the room's host; the room then reports this
     * client and the host as its users, and the host's video when the host's camera is on.
     */
    public void join(final OnTaskRet ret) {
        if (self == null) {
            ret(ret, false, ERR_FAILED, "not initialised");
            return;
        }
        // Unlike Gensee's RtSdk, which joins through its own service, this stub asks the data
        // centre over HTTP for the room's host. Any reply without a host object ends in "no such
        // room".
        HttpUrl url = HttpUrl.get("https://" + curIdc + "/room/join").newBuilder().addQueryParameter("number", number).build();
        HTTP.newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                ret(ret, false, ERR_FAILED, String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (Response r = response) {
                    JSONObject answer = new JSONObject(r.body().string()).getJSONObject("host");
                    UserInfo teacher = new UserInfo(answer.getLong("id"), answer.getString("name"), RoleType.HOST);
                    main.post(() -> joined(ret, teacher, answer.optBoolean("video")));
                } catch (JSONException e) {
                    ret(ret, false, ERR_FAILED, "no such room");
                }
            }
        });
    }

    private void joined(OnTaskRet ret, UserInfo teacher, boolean video) {
        if (self == null) {
            return;
        }
        joined = true;
        host = teacher;
        ret(ret, true, 0, "");
        final IRoomCallBack room = roomCallBack;
        final IVideoCallBack videos = videoCallBack;
        final UserInfo user = self;
        main.post(() -> {
            room.onJoin(true);
            room.onRoomJoin(0, user, false);
            room.onRoomUserJoin(user);
            room.onRoomUserJoin(teacher);
            if (video && videos != null) {
                videos.onVideoJoin(teacher);
                videos.onVideoActived(teacher, true);
            }
        });
    }

    public void leave(boolean close, OnTaskRet ret) {
        if (!checkJoined(ret)) {
            return;
        }
        joined = false;
        cameraOpen = false;
        self.setAudioOpen(false);
        self.setHandup(false);
        ret(ret, true, 0, "");
        final IRoomCallBack room = roomCallBack;
        main.post(() -> room.onRoomLeave(LEAVE_NORMAL));
    }

    public void release(OnTaskRet ret) {
        joined = false;
        host = null;
        roomCallBack = null;
        videoCallBack = null;
        audioCallBack = null;
        self = null;
        ret(ret, true, 0, "");
    }

    public UserInfo getSelfUserInfo() {
        return self;
    }

    public UserInfo getUserById(long userId) {
        return self != null && self.getUserId() == userId ? self : host != null && host.getUserId() == userId ? host : null;
    }

    public void videoOpenCamera(OnTaskRet ret) {
        if (!checkJoined(ret)) {
            return;
        }
        cameraOpen = true;
        ret(ret, true, 0, "");
        final IVideoCallBack video = videoCallBack;
        if (video != null) {
            main.post(video::onVideoCameraOpened);
        }
    }

    public void videoCloseCamera(OnTaskRet ret) {
        boolean wasOpen = cameraOpen;
        cameraOpen = false;
        ret(ret, true, 0, "");
        final IVideoCallBack video = videoCallBack;
        if (wasOpen && video != null) {
            main.post(video::onVideoCameraClosed);
        }
    }

    public void audioOpenMic(OnTaskRet ret) {
        if (!checkJoined(ret)) {
            return;
        }
        setMic(true);
        ret(ret, true, 0, "");
    }

    public void audioCloseMic(OnTaskRet ret) {
        if (self != null && self.IsAudioOpen()) {
            setMic(false);
        }
        ret(ret, true, 0, "");
    }

    private void setMic(final boolean open) {
        self.setAudioOpen(open);
        final IAudioCallBack audio = audioCallBack;
        final IRoomCallBack room = roomCallBack;
        final UserInfo user = self;
        main.post(() -> {
            if (audio != null) {
                if (open) {
                    audio.onAudioMicOpened();
                } else {
                    audio.onAudioMicClosed();
                }
            }
            room.onRoomUserUpdate(user);
        });
    }

    public void displayVideo(long userId, OnTaskRet ret) {
        final UserInfo user = getUserById(userId);
        ret(ret, user != null, user != null ? 0 : ERR_FAILED, "");
        final IVideoCallBack video = videoCallBack;
        if (user != null && video != null) {
            main.post(() -> video.onVideoDisplay(user));
        }
    }

    public void unDisplayVideo(final long userId, OnTaskRet ret) {
        ret(ret, true, 0, "");
        final IVideoCallBack video = videoCallBack;
        if (video != null) {
            main.post(() -> video.onVideoUndisplay(userId));
        }
    }

    public void roomHandup(final String content, OnTaskRet ret) {
        if (!checkJoined(ret)) {
            return;
        }
        self.setHandup(true);
        ret(ret, true, 0, "");
        final IRoomCallBack room = roomCallBack;
        final long userId = self.getUserId();
        main.post(() -> room.onRoomHandup(userId, content));
    }

    public void roomHanddown(boolean all, OnTaskRet ret) {
        if (!checkJoined(ret)) {
            return;
        }
        self.setHandup(false);
        ret(ret, true, 0, "");
        final IRoomCallBack room = roomCallBack;
        final long userId = self.getUserId();
        main.post(() -> room.onRoomHanddown(userId));
    }

    public void chatWithPublic(ChatMsg msg, OnTaskRet ret) {
        if (checkJoined(ret)) {
            ret(ret, true, 0, "");
        }
    }

    public IDCInfo[] getIDCs() {
        return idcs;
    }

    public void setCurIDC(String idcId, OnTaskRet ret) {
        if (idcs != null) {
            for (IDCInfo idc : idcs) {
                if (idc.getId().equals(idcId)) {
                    curIdc = idcId;
                    ret(ret, true, 0, "");
                    return;
                }
            }
        }
        ret(ret, false, ERR_FAILED, "no such data centre");
    }

    public String getCurIDC() {
        return curIdc;
    }
}
