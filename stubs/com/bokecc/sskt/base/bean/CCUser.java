// Stands in for BokeCC's CCUser (a user of the room; role 0 teacher, 1 student, 4 assistant).
package com.bokecc.sskt.base.bean;

public class CCUser {
    private final String userId;
    private final String userName;
    private final String userAvatar;
    private final int userRole;
    private int lianmaiStatus;

    public CCUser(String userId, String userName, String userAvatar, int userRole) {
        this.userId = userId;
        this.userName = userName;
        this.userAvatar = userAvatar;
        this.userRole = userRole;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public int getUserRole() {
        return userRole;
    }

    /** 0 idle, 1 hand up, 2 invited, 3 on the mic, 4 retrying. */
    public int getLianmaiStatus() {
        return lianmaiStatus;
    }

    /** Set by the mic-queue module as the hand goes up and down. */
    public void setLianmaiStatus(int lianmaiStatus) {
        this.lianmaiStatus = lianmaiStatus;
    }
}
