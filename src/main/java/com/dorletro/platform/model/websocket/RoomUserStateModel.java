package com.dorletro.platform.model.websocket;

/**
 * One user of the room as the class WebSocket reports it.
 */
public class RoomUserStateModel {

    public String userId;
    public String nickName;
    public String portraitUrl;
    public String role;
    public int gender;
    public boolean online;
    public boolean cameraEnable;
    public boolean cameraOpen;
    public boolean micEnable;
    public boolean micOpen;
    public boolean chatEnable;
    public boolean drawOpen;
    public boolean handup;
}
