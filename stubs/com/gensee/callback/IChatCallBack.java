// Stands in for Gensee's IChatCallBack (public chat events).
package com.gensee.callback;

import com.gensee.entity.ChatMsg;

public interface IChatCallBack {
    void onChatEnable(boolean enable);

    void onChatJoinConfirm(boolean success);

    void onChatCensor(long userId, String msgId);

    void onChatMessage(ChatMsg msg);
}
