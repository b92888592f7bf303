// Stand-in for Agora's IRtcEngineEventHandler: the events RtcEngine answers with, each empty until overridden.
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onClientRoleChanged(int oldRole, int newRole) {
    }

    public static class RtcStats {
        /** Seconds in the channel. */
        public int totalDuration;
    }
}
