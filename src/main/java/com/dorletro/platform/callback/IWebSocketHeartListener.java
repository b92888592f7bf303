/*
 * Supplies the heartbeat text for a WebSocket connection.
 */
package com.dorletro.platform.callback;

public interface IWebSocketHeartListener {

    String getPingPongContent();
}
