// Stand-in for Tencent IM v4's TIMConnListener: told of the connection's state.
package com.tencent.imsdk;

public interface TIMConnListener {

    void onConnected();

    void onDisconnected(int code, String desc);

    void onWifiNeedAuth(String name);
}
