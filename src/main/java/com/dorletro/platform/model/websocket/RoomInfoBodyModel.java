package com.dorletro.platform.model.websocket;

import java.util.List;

/**
 * Body of NTF_ROOM_INFO. tsClassId is the TRTC room, whiteboard and IM group id; roomId the id for
 * the HTTP API.
 */
public class RoomInfoBodyModel {

    public String appId;
    public String tsClassId;
    public String roomId;
    public long classStartTime;
    public int roomState;
    public List<RoomUserStateModel> userStateList;
    public ResourceStateModel resourceStateList;

    public static class ResourceStateModel {

        public String playingRid;
        public List<ResourseInfoModel> mediaList;
    }
}
