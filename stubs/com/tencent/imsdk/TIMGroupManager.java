// Stand-in for Tencent IM v4's TIMGroupManager: joins and quits groups for the logged-in user, in this process.
package com.tencent.imsdk;

import android.text.TextUtils;

public class TIMGroupManager {

    private static final TIMGroupManager sInstance = new TIMGroupManager();

    private TIMGroupManager() {
    }

    public static TIMGroupManager getInstance() {
        return sInstance;
    }

    /**
     * No server is asked: any non-empty id joins at once, unlike Tencent IM, where the group must
     * exist and admit the user.
     */
    public void applyJoinGroup(String groupId, String reason, TIMCallBack callBack) {
        TIMManager im = TIMManager.getInstance();
        if (TextUtils.isEmpty(im.getLoginUser())) {
            TIMManager.fail(callBack, 6014, "not logged in");
        } else if (TextUtils.isEmpty(groupId)) {
            TIMManager.fail(callBack, 6017, "invalid group id");
        } else if (!im.mGroups.add(groupId)) {
            TIMManager.fail(callBack, 10013, "already a group member");
        } else {
            TIMManager.succeed(callBack);
        }
    }

    public void quitGroup(String groupId, TIMCallBack callBack) {
        TIMManager im = TIMManager.getInstance();
        if (TextUtils.isEmpty(im.getLoginUser())) {
            TIMManager.fail(callBack, 6014, "not logged in");
        } else if (!im.mGroups.remove(groupId)) {
            TIMManager.fail(callBack, 10007, "not a group member");
        } else {
            TIMManager.succeed(callBack);
        }
    }
}
