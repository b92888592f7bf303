// Stands in for BokeCC's CCStreamInfo (who joins which stream room, and the TRTC account of it).
package com.bokecc.common.stream.bean;

public class CCStreamInfo {
    private final String userId;
    private final String roomId;
    private final int role;
    private final TrtcInfo trtcInfo;

    public CCStreamInfo(String userId, String roomId, int role, TrtcInfo trtcInfo) {
        this.userId = userId;
        this.roomId = roomId;
        this.role = role;
        this.trtcInfo = trtcInfo;
    }

    public String getUserId() {
        return userId;
    }

    public String getRoomId() {
        return roomId;
    }

    public int getRole() {
        return role;
    }

    public TrtcInfo getTrtcInfo() {
        return trtcInfo;
    }

    public static class TrtcInfo {
        private final int sdkAppId;
        private final String secretkey;

        public TrtcInfo(int sdkAppId, String secretkey) {
            this.sdkAppId = sdkAppId;
            this.secretkey = secretkey;
        }

        public int getSdkAppId() {
            return sdkAppId;
        }

        public String getSecretkey() {
            return secretkey;
        }
    }
}
