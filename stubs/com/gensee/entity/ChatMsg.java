// Stands in for Gensee's ChatMsg (a public chat message, stamped when it is made).
package com.gensee.entity;

public class ChatMsg {
    private final String content;
    private final long timeStamp = System.currentTimeMillis();

    public ChatMsg(String content, String richText, int chatMsgType, String id) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    /** Sender fields are filled by the server for other users' messages; none reach the stand-in. */
    public long getSenderId() {
        return 0;
    }

    public String getSender() {
        return null;
    }

    public int getSenderRole() {
        return 0;
    }
}
