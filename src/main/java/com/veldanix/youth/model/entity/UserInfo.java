package com.veldanix.youth.model.entity;

/**
 * The logged-in student (or a moment's sender). bindingId is the student's id in the schedule
 * API.
 */
public class UserInfo {
    private int id;
    private String userName;
    private String cnName;
    private String enName;
    private String profilePhoto;
    private int bindingId;

    public int getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public String getCnName() {
        return cnName;
    }

    public String getEnName() {
        return enName;
    }

    public void setEnName(String enName) {
        this.enName = enName;
    }

    public String getProfilePhoto() {
        return profilePhoto;
    }

    public int getBindingId() {
        return bindingId;
    }
}
