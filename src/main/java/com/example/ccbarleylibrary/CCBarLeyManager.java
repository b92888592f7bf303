/*
 * Tracks each user's place in the class mic queue over CCAtlasClient room events, storing that
 * place as the user's lianmai status in the client's user list. Student requests are checked
 * against the caller's current status and sent as room events. Each request's callback waits in
 * mPending until the room echoes the event back from this user. onRoomEvent receives every room
 * event, maps queue events to statuses through updateStatus, and then informs the listeners of
 * queue changes, invitations, mic up and down, joins, and removal.
 */
package com.example.ccbarleylibrary;

import com.bokecc.sskt.base.CCAtlasClient;
import com.bokecc.sskt.base.bean.CCUser;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The class's mic queue ("连麦") over the BokeCC room: students raise a hand, the teacher invites or
 * brings them up to the mic and takes them down. Each user's place is kept as the lianmai status
 * of that user in the room's user list.
 */
public class CCBarLeyManager {
    /**
     * The five lianmai statuses. request checks the caller's status against them, and updateStatus
     * sets them from events.
     */
    private static final int LIANMAI_STATUS_IDLE = 0;
    private static final int LIANMAI_STATUS_IN_QUEUE = 1;
    private static final int LIANMAI_STATUS_UP_MAI = 2;
    private static final int LIANMAI_STATUS_MAI_ING = 3;
    private static final int LIANMAI_STATUS_INVITE = 4;

    /** Room events: the student's requests and the teacher's decisions. */
    private static final String EVENT_HANDS_UP = "barley_handsup";
    private static final String EVENT_HANDS_UP_CANCEL = "barley_handsup_cancel";
    private static final String EVENT_HANDS_DOWN = "barley_handsdown";
    private static final String EVENT_ACCEPT_INVITE = "barley_accept_invite";
    private static final String EVENT_INVITE = "barley_invite";
    private static final String EVENT_INVITE_CANCEL = "barley_invite_cancel";
    private static final String EVENT_UP_MAI = "barley_upmai";
    private static final String EVENT_PUBLISHED = "barley_published";
    private static final String EVENT_DOWN_MAI = "barley_downmai";
    private static final String EVENT_KICK_OUT = "kick_out";
    private static final String EVENT_FORCE_OUT = "force_out";

    private static CCBarLeyManager sInstance;

    private final CCAtlasClient mClient;
    /** Requests sent and waiting for the room to pass them on, by event. */
    private final Map<String, CCBarLeyCallBack<Void>> mPending = new HashMap<>();

    private OnNotifyMaiStatusLisnter mOnNotifyMaiStatusLisnter;
    private OnNotifyInviteListener mOnNotifyInviteListener;
    private OnQueueMaiUpdateListener mOnQueueMaiUpdateListener;
    private OnUserListUpdateListener mOnUserListUpdateListener;
    private OnKickOutListener mOnKickOutListener;

    private CCBarLeyManager() {
        mClient = CCAtlasClient.getInstance();
        // Registered once per instance, and this class never removes the listener.
        mClient.addOnRoomEventListener(this::onRoomEvent);
    }

    public static synchronized CCBarLeyManager getInstance() {
        if (sInstance == null) {
            sInstance = new CCBarLeyManager();
        }
        return sInstance;
    }

    public void handsup(CCBarLeyCallBack<Void> callBack) {
        // Raising a hand is allowed only from idle. Each public request here names the statuses it
        // may start from.
        request(EVENT_HANDS_UP, callBack, LIANMAI_STATUS_IDLE);
    }

    public void handsUpCancel(CCBarLeyCallBack<Void> callBack) {
        request(EVENT_HANDS_UP_CANCEL, callBack, LIANMAI_STATUS_IN_QUEUE);
    }

    public void handsDown(CCBarLeyCallBack<Void> callBack) {
        // Leaving works from up-mic, publishing or invited, but not while only queued; that case
        // needs handsUpCancel.
        request(EVENT_HANDS_DOWN, callBack, LIANMAI_STATUS_UP_MAI, LIANMAI_STATUS_MAI_ING, LIANMAI_STATUS_INVITE);
    }

    public void acceptTeacherInvite(CCBarLeyCallBack<Void> callBack) {
        request(EVENT_ACCEPT_INVITE, callBack, LIANMAI_STATUS_INVITE);
    }

    /**
     * Sends the request when the user's status allows it; the room passing it on is the answer.
     */
    private void request(String event, CCBarLeyCallBack<Void> callBack, int... allowedStatus) {
        // Failures are reported at once through onFailure in three cases. The own user may be
        // missing from the list. The status may not be in the allowed set; a hand raised while
        // already queued reports status 1. Or sendRoomEvent may return false.
        CCUser self = getSelf();
        String error = null;
        if (self == null) {
            error = "not in a room";
        } else if (!contains(allowedStatus, self.getLianmaiStatus())) {
            error = "not allowed in lianmai status " + self.getLianmaiStatus();
        } else if (!mClient.sendRoomEvent(event, null)) {
            error = "not connected";
        }
        if (error != null) {
            if (callBack != null) {
                callBack.onFailure(error);
            }
            return;
        }
        // Success is not reported here. The callback is stored under its event, and only this
        // user's echo of that event completes it. One callback is kept per event, so a later
        // request for the same event replaces the earlier one.
        if (callBack != null) {
            mPending.put(event, callBack);
        }
    }

    private static boolean contains(int[] values, int value) {
        for (int v : values) {
            if (v == value) {
                return true;
            }
        }
        return false;
    }

    private CCUser getSelf() {
        // Resolves the own id from the interact bean to the matching entry in the user list, so
        // status changes land on that list's user object.
        return mClient.getInteractBean() == null ? null : getUser(mClient.getInteractBean().getUserId());
    }

    private CCUser getUser(String userId) {
        ArrayList<CCUser> users = mClient.getUserList();
        if (users != null && userId != null) {
            for (CCUser user : users) {
                if (user != null && userId.equals(user.getUserId())) {
                    return user;
                }
            }
        }
        return null;
    }

    private void onRoomEvent(String event, JSONObject data) {
        CCUser self = getSelf();
        if (self == null) {
            return;
        }
        String from = data.optString("userId");
        // Own events concern self. Other events concern the user named in "to", or the sender when
        // there is none. So a teacher's invite to this user resolves to self, and another
        // student's hand-up resolves to that student.
        boolean fromSelf = from.equals(self.getUserId());
        // The teacher's decisions name the student they are for.
        CCUser user = getUser(fromSelf ? from : data.optString("to", from));
        // Joins only refresh the user-list listener, before any status handling.
        if (CCAtlasClient.EVENT_JOIN.equals(event)) {
            if (mOnUserListUpdateListener != null) {
                mOnUserListUpdateListener.onUpdateUserList(mClient.getUserList());
            }
            return;
        }
        // An event about someone else changes only that user's status and notifies the queue
        // listener. A kick or force out naming another user matches no status and does nothing.
        if (user != self) {
            if (user != null && updateStatus(user, event) && mOnQueueMaiUpdateListener != null) {
                mOnQueueMaiUpdateListener.onUpdateBarLeyStatus(mClient.getUserList());
            }
            return;
        }
        int oldStatus = self.getLianmaiStatus();
        // Removal from the room is passed on without touching the status or any pending callback.
        if (EVENT_KICK_OUT.equals(event) || EVENT_FORCE_OUT.equals(event)) {
            if (mOnKickOutListener != null) {
                if (EVENT_KICK_OUT.equals(event)) {
                    mOnKickOutListener.onKickOut();
                } else {
                    mOnKickOutListener.onForceOut();
                }
            }
            return;
        }
        if (!updateStatus(self, event)) {
            return;
        }
        int newStatus = self.getLianmaiStatus();
        // Only this user's own echo completes a pending request. A teacher's hands down aimed at
        // this user shares the event name but leaves the callback waiting.
        CCBarLeyCallBack<Void> callBack = fromSelf ? mPending.remove(event) : null;
        if (callBack != null) {
            callBack.onSuccess(null);
        }
        if (mOnQueueMaiUpdateListener != null) {
            mOnQueueMaiUpdateListener.onUpdateBarLeyStatus(mClient.getUserList());
        }
        if (mOnNotifyInviteListener != null) {
            // Any event that leaves the status at invited fires onInvite, even a repeated invite.
            // onCancel fires only on a move from invited to idle, as on an invite cancel or hands
            // down.
            if (newStatus == LIANMAI_STATUS_INVITE) {
                mOnNotifyInviteListener.onInvite();
            } else if (oldStatus == LIANMAI_STATUS_INVITE && newStatus == LIANMAI_STATUS_IDLE) {
                mOnNotifyInviteListener.onCancel();
            }
        }
        if (mOnNotifyMaiStatusLisnter != null) {
            // onUpMai fires on each move to up-mic, whether from an accept or the teacher's upmai.
            // onDownMai fires only when idle follows up-mic or publishing. Reaching publishing
            // fires neither.
            if (newStatus == LIANMAI_STATUS_UP_MAI) {
                mOnNotifyMaiStatusLisnter.onUpMai(newStatus);
            } else if (newStatus == LIANMAI_STATUS_IDLE
                    && (oldStatus == LIANMAI_STATUS_UP_MAI || oldStatus == LIANMAI_STATUS_MAI_ING)) {
                mOnNotifyMaiStatusLisnter.onDownMai();
            }
        }
    }

    /** Applies a queue event to the user's status; false for an event that isn't one. */
    private static boolean updateStatus(CCUser user, String event) {
        int status;
        // Accepting an invite and the teacher's upmai both lead to up-mic, and every cancel, hands
        // down or down-mic event resets the status to idle. Any other event name falls to default
        // and leaves the status alone.
        switch (event) {
            case EVENT_HANDS_UP:
                status = LIANMAI_STATUS_IN_QUEUE;
                break;
            case EVENT_INVITE:
                status = LIANMAI_STATUS_INVITE;
                break;
            case EVENT_ACCEPT_INVITE:
            case EVENT_UP_MAI:
                status = LIANMAI_STATUS_UP_MAI;
                break;
            case EVENT_PUBLISHED:
                status = LIANMAI_STATUS_MAI_ING;
                break;
            case EVENT_HANDS_UP_CANCEL:
            case EVENT_HANDS_DOWN:
            case EVENT_INVITE_CANCEL:
            case EVENT_DOWN_MAI:
                status = LIANMAI_STATUS_IDLE;
                break;
            default:
                return false;
        }
        user.setLianmaiStatus(status);
        return true;
    }

    public void setOnNotifyMaiStatusLisnter(OnNotifyMaiStatusLisnter listener) {
        mOnNotifyMaiStatusLisnter = listener;
    }

    public void setOnNotifyInviteListener(OnNotifyInviteListener listener) {
        mOnNotifyInviteListener = listener;
    }

    public void setOnQueueMaiUpdateListener(OnQueueMaiUpdateListener listener) {
        mOnQueueMaiUpdateListener = listener;
    }

    public void setOnUserListUpdateListener(OnUserListUpdateListener listener) {
        mOnUserListUpdateListener = listener;
    }

    public void setOnKickOutListener(OnKickOutListener listener) {
        mOnKickOutListener = listener;
    }

    public interface OnNotifyMaiStatusLisnter {
        void onUpMai(int status);

        void onDownMai();
    }

    public interface OnNotifyInviteListener {
        void onInvite();

        void onCancel();
    }

    public interface OnQueueMaiUpdateListener {
        void onUpdateBarLeyStatus(ArrayList<CCUser> users);
    }

    public interface OnUserListUpdateListener {
        void onUpdateUserList(ArrayList<CCUser> users);
    }

    public interface OnKickOutListener {
        void onKickOut();

        void onForceOut();
    }
}
