/*
 * Mirrors the JSON of the teacher-info reply, with the teacher's profile nested under
 * data.lksUserInfo.
 */
package com.dorletro.platform.model;

import java.util.List;

/**
 * Reply of the TXCloud teacher info.
 */
public class TeacherInfoModel {

    public int code;
    public DataBean data;

    public static class DataBean {

        /**
         * The boxed Float here and Integer sex stay null when the reply leaves them out.
         * GenderEnum.getGenderEnum accepts that null.
         */
        public Float score;
        public String intro;
        public List<String> labelList;
        public List<String> scopeList;
        public LksUserInfo lksUserInfo;
    }

    public static class LksUserInfo {

        public String cname;
        public String ename;
        public String portraitUrl;
        public Integer sex;
    }
}
