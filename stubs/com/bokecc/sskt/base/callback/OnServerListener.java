// Stands in for BokeCC's OnServerListener (room server connection).
package com.bokecc.sskt.base.callback;

public interface OnServerListener {
    void onConnect();

    void onReconnect();

    void onReconnecting();

    void onDisconnect();

    void onDisconnect(int err);

    void onReconnectFailed();
}
