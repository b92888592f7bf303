// Stands in for BokeCC's ChatPublic (a chat message of the history with its sender).
package com.bokecc.sskt.base.bean;

public class ChatPublic {
    private final ChatMsg msg;
    private final CCUser from;

    public ChatPublic(ChatMsg msg, CCUser from) {
        this.msg = msg;
        this.from = from;
    }

    public ChatMsg getMsg() {
        return msg;
    }

    public CCUser getFrom() {
        return from;
    }
}
