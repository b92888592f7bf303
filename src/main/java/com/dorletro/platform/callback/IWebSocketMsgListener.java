/*
 * Receives each text message that arrives on a WebSocket.
 */
package com.dorletro.platform.callback;

public interface IWebSocketMsgListener {

    void onMessage(String message);
}
