package com.dorletro.platform.model;

/**
 * A user mentioned with @ in a chat message.
 */
public class MsgATUserInfoModel {

    public String id;
    public String name;

    public MsgATUserInfoModel(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
