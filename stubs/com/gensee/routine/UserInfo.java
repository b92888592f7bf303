// Stands in for Gensee's UserInfo (a user of the room, with the role bits of RoleType).
package com.gensee.routine;

import com.gensee.common.RoleType;

public class UserInfo {
    private final long userId;
    private final String name;
    private final int role;
    private boolean audioOpen;
    private boolean handup;

    public UserInfo(long userId, String name, int role) {
        this.userId = userId;
        this.name = name;
        this.role = role;
    }

    public long getUserId() {
        return userId;
    }

    public long getId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public boolean IsAudioOpen() {
        return audioOpen;
    }

    public void setAudioOpen(boolean audioOpen) {
        this.audioOpen = audioOpen;
    }

    public boolean IsHandup() {
        return handup;
    }

    public void setHandup(boolean handup) {
        this.handup = handup;
    }

    public boolean isHost() {
        return RoleType.isHost(role);
    }

    public boolean IsPanelist() {
        return RoleType.isPanelist(role);
    }

    public boolean isAttendee() {
        return RoleType.isAttendee(role);
    }

    /** True for the recorded-media pseudo user; real users are not. */
    public boolean IsLodUser() {
        return false;
    }
}
