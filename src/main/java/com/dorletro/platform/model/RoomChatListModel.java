package com.dorletro.platform.model;

import java.util.List;

/**
 * Reply of the TXCloud room chat list; each content is one chat message's JSON.
 */
public class RoomChatListModel {

    public List<DataBean> data;

    public static class DataBean {

        public String content;
    }
}
