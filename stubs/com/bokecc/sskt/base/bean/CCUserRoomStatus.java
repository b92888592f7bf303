// Stands in for BokeCC's CCUserRoomStatus (a user entering or leaving the room).
package com.bokecc.sskt.base.bean;

public class CCUserRoomStatus {
    private final String userId;
    private final String userName;

    public CCUserRoomStatus(String userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
