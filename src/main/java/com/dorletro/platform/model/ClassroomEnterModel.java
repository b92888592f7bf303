package com.dorletro.platform.model;

import java.util.List;

/**
 * The entry data of a class ("SDKInitParams"): common fields, then those of each platform.
 */
public class ClassroomEnterModel {

    public String Subject;
    public ArrangeCourseInfo Info;
    public ClassSettingModel ClassSetting;

    // 108 TXCloud: the WebSocket query
    public String Url;

    // 106 BokeCC
    public String RoomID;
    public String SessionID;
    public String UserID;

    // 101/104 Gensee
    public String UserId;
    public String Domain;
    public String Number;
    public String Password;
    public String NickName;
    public String ServiceType;

    public static class ClassSettingModel {

        public boolean ClassTip;
        public boolean IsRefreshUserList;
        public boolean IsHasImageAD;
        public ADConfigModel ADConfig;
    }

    public static class ADConfigModel {

        public ADResourceModel Resource;
    }

    public static class ADResourceModel {

        public List<String> Apad;
        public List<String> Android;
    }
}
