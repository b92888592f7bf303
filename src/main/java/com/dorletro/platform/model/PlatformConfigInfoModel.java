package com.dorletro.platform.model;

/**
 * Rdata of api/data/class/info: what entering the class asks for, and its settings.
 */
public class PlatformConfigInfoModel {

    public boolean NeedPassword;
    public boolean NeedUserName;
    public ClassroomEnterModel.ClassSettingModel ClassSetting;
    public ClassParamModel ClassParam;

    public static class ClassParamModel {

        public int RoomType;
    }
}
