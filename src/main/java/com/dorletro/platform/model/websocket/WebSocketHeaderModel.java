package com.dorletro.platform.model.websocket;

/**
 * Header of a frame received from the class WebSocket.
 */
public class WebSocketHeaderModel {

    public String cmd;
    public String subCmd;
    public int errCode;
    public long seq;
    public long serverTimeStamp;
}
