// Stands in for Gensee's RoleType (role bits of a user).
package com.gensee.common;

public class RoleType {
    public static final int HOST = 1;
    public static final int PANELIST = 2;
    public static final int ATTENDEE = 8;

    public static boolean isHost(int role) {
        return (role & HOST) != 0;
    }

    public static boolean isPanelist(int role) {
        return (role & PANELIST) != 0;
    }

    public static boolean isAttendee(int role) {
        return (role & ATTENDEE) != 0;
    }
}
