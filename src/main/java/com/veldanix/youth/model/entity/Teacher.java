/*
 * A lesson's teacher: id, Chinese and English names and profile photo address, read-only after
 * loading.
 */
package com.veldanix.youth.model.entity;

public class Teacher {
    private int id;
    private String cnName;
    private String enName;
    private String profilePhoto;

    public String getProfilePhoto() {
        return profilePhoto;
    }

    public String getCnName() {
        return cnName;
    }

    public String getEnName() {
        return enName;
    }
}
