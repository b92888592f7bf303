/*
 * Follows a WebSocket through connecting, reconnecting, closing and disconnecting, with codes and
 * messages.
 */
package com.dorletro.platform.callback;

public interface IWebSocketStatusListener {

    void onConnecting();

    void onConnected();

    void onReconnecting();

    void onReconnected();

    void onClosing(int code, String msg);

    void onDisconnect(int code, String message);
}
