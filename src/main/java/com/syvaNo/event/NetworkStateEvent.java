package com.syvaNo.event;

/**
 * Posted on EventBus when the network changes; the syvaNo bases hand it to onNetStateChange.
 */
public class NetworkStateEvent {

    private final boolean isConnect;
    private final boolean isWifi;

    public NetworkStateEvent(boolean isConnect, boolean isWifi) {
        this.isConnect = isConnect;
        this.isWifi = isWifi;
    }

    public boolean isConnect() {
        return isConnect;
    }

    public boolean isWifi() {
        return isWifi;
    }
}
