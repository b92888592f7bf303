/*
 * Sends and receives class chat as CCAtlasClient room events, and tracks whether the teacher has
 * silenced the whole room or this user. sendMsg posts a text event that the room delivers back to
 * every member, the sender included. onRoomEvent turns chat events into ChatMsg objects for the
 * chat listener, and turns gag events into the two flags and gag listener calls. getChatHistory
 * rebuilds past messages from the client's stored chat events.
 */
package com.example.ccchatlibrary;

import android.os.Handler;
import android.os.Looper;

import com.bokecc.sskt.base.CCAtlasClient;
import com.bokecc.sskt.base.bean.CCUser;
import com.bokecc.sskt.base.bean.ChatMsg;
import com.bokecc.sskt.base.bean.ChatMsgHistory;
import com.bokecc.sskt.base.bean.ChatPublic;

import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The class's chat over the BokeCC room: messages sent to the room come back to every member,
 * the sender included, and the teacher can silence the room or one student.
 */
public class CCChatManager {
    private static final String EVENT_CHAT = "chat_message";
    private static final String EVENT_GAG_ALL = "chat_gag_all";
    private static final String EVENT_GAG_ONE = "chat_gag_one";
    private static final int TYPE_TEXT = 0;

    private static CCChatManager sInstance;

    private final CCAtlasClient mClient;
    /**
     * Both flags start false and change only on gag events; while either is set, sendMsg refuses
     * to send.
     */
    private boolean mRoomGag;
    private boolean mGag;
    private OnGagListener mOnGagListener;
    private OnChatListener mOnChatListener;

    private CCChatManager() {
        mClient = CCAtlasClient.getInstance();
        mClient.addOnRoomEventListener(this::onRoomEvent);
    }

    public static synchronized CCChatManager getInstance() {
        if (sInstance == null) {
            sInstance = new CCChatManager();
        }
        return sInstance;
    }

    public boolean isRoomGag() {
        return mRoomGag;
    }

    public boolean isGag() {
        return mGag;
    }

    public void sendMsg(String msg) {
        String error = null;
        // Errors go only to the chat listener's onError, and only when a listener is set. A
        // successfully sent message produces no callback until its room echo arrives.
        if (mRoomGag || mGag) {
            error = "chat is not allowed";
        } else {
            JSONObject data = new JSONObject();
            try {
                data.put("msg", msg);
                data.put("type", TYPE_TEXT);
            } catch (Exception e) {
                error = e.getMessage();
            }
            if (error == null && !mClient.sendRoomEvent(EVENT_CHAT, data)) {
                error = "not in a room";
            }
        }
        if (error != null && mOnChatListener != null) {
            mOnChatListener.onError(error);
        }
    }

    /**
     * The room's chat so far; each message's time is in seconds after the class started.
     */
    public void getChatHistory(final CCChatCallBack<ChatMsgHistory> callBack) {
        if (callBack == null) {
            return;
        }
        final String liveTime = mClient.getLiveTime();
        if (mClient.getInteractBean() == null || liveTime == null) {
            // Answers are always posted to the main thread, failures included, so the callback
            // never runs inside this call.
            post(() -> callBack.onFailure("not in a room"));
            return;
        }
        long start = Long.parseLong(liveTime);
        final List<ChatPublic> list = new ArrayList<>();
        for (JSONObject event : mClient.getRoomEvents(EVENT_CHAT)) {
            // Event times and the parsed live time are subtracted and then divided by 1000, so
            // both are in milliseconds. For example, a start of 1000000 and a time of 1065000 give
            // 65 seconds; messages from before the start clamp to 0.
            long seconds = Math.max(0, (event.optLong("time") - start) / 1000);
            list.add(new ChatPublic(toChatMsg(event, String.valueOf(seconds)), getUser(event.optString("userId"))));
        }
        post(() -> callBack.onSuccess(new ChatMsgHistory(list)));
    }

    private void onRoomEvent(String event, JSONObject data) {
        String selfId = mClient.getInteractBean() == null ? null : mClient.getInteractBean().getUserId();
        if (selfId == null) {
            return;
        }
        String from = data.optString("userId");
        switch (event) {
            case EVENT_CHAT:
                if (mOnChatListener != null) {
                    // Live messages carry a local wall-clock HH:mm:ss time, not the seconds since
                    // start that the history uses.
                    String time = new SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(new Date(data.optLong("time")));
                    mOnChatListener.onReceived(getUser(from), toChatMsg(data, time), selfId.equals(from));
                }
                break;
            case EVENT_GAG_ALL:
                // A missing allow field reads as false, so a gag-all event without it silences the
                // room.
                mRoomGag = !data.optBoolean("allow");
                if (mOnGagListener != null) {
                    mOnGagListener.onChatGagAll(!mRoomGag);
                }
                break;
            case EVENT_GAG_ONE:
                String to = data.optString("to");
                // Only an event naming this user changes mGag, but the listener hears about every
                // target.
                if (selfId.equals(to)) {
                    mGag = !data.optBoolean("allow");
                }
                if (mOnGagListener != null) {
                    mOnGagListener.onChatGagOne(to, data.optBoolean("allow"));
                }
                break;
            default:
                break;
        }
    }

    private static ChatMsg toChatMsg(JSONObject event, String time) {
        // A missing type falls back to text, and a missing filterChat falls back to 0.
        return new ChatMsg(event.optString("msg"), event.optInt("type", TYPE_TEXT), time, event.optInt("filterChat", 0));
    }

    private CCUser getUser(String userId) {
        ArrayList<CCUser> users = mClient.getUserList();
        if (users != null) {
            for (CCUser user : users) {
                if (user != null && user.getUserId().equals(userId)) {
                    return user;
                }
            }
        }
        // A sender not in the user list still gets a CCUser built from the id alone, so chat
        // entries always carry a user.
        return new CCUser(userId, userId, null, 1);
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public void setOnGagListener(OnGagListener listener) {
        mOnGagListener = listener;
    }

    public void setOnChatListener(OnChatListener listener) {
        mOnChatListener = listener;
    }

    public interface OnGagListener {
        void onChatGagAll(boolean isAllowChat);

        void onChatGagOne(String userId, boolean isAllowChat);
    }

    public interface OnChatListener {
        void onReceived(CCUser from, ChatMsg msg, boolean self);

        void onError(String msg);
    }
}
