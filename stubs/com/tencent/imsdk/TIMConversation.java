// Stand-in for Tencent IM v4's TIMConversation: sends a message to a group the user has joined and answers with the sent message.
package com.tencent.imsdk;

import android.text.TextUtils;

public class TIMConversation {

    private final TIMConversationType mType;
    private final String mPeer;

    TIMConversation(TIMConversationType type, String peer) {
        mType = type;
        mPeer = peer;
    }

    public void sendMessage(final TIMMessage msg, final TIMValueCallBack<TIMMessage> callBack) {
        TIMManager im = TIMManager.getInstance();
        final int code;
        final String desc;
        if (TextUtils.isEmpty(im.getLoginUser())) {
            code = 6014;
            desc = "not logged in";
        } else if (mType == TIMConversationType.Group && !im.mGroups.contains(mPeer)) {
            code = 10007;
            desc = "not a group member";
        } else if (msg == null || msg.getElementCount() == 0) {
            code = 6017;
            desc = "empty message";
        } else {
            msg.mSelf = true;
            TIMManager.post(() -> callBack.onSuccess(msg));
            return;
        }
        TIMManager.post(() -> callBack.onError(code, desc));
    }
}
