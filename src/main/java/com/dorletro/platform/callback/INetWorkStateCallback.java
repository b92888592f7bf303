/*
 * Reports loss of network, or a change in Wi-Fi connection.
 */
package com.dorletro.platform.callback;

public interface INetWorkStateCallback {

    void onNoNetWork();

    void onWifiConnected(boolean isConnected);
}
