// Stands in for BokeCC's ChatMsg (one chat message; type 0 text, filterChat 1 when it held a filtered word).
package com.bokecc.sskt.base.bean;

public class ChatMsg {
    private String msg;
    private final int type;
    private final String time;
    private final int filterChat;

    public ChatMsg(String msg, int type, String time, int filterChat) {
        this.msg = msg;
        this.type = type;
        this.time = time;
        this.filterChat = filterChat;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getType() {
        return type;
    }

    public String getTime() {
        return time;
    }

    public int getFilterChat() {
        return filterChat;
    }
}
