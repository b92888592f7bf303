/*
 * A broadcast receiver that, on each connectivity change, asks NetUtils for the current network
 * and passes the result to the callback given at construction. When connected, it reports whether
 * the link is Wi-Fi; otherwise it sends a no-network notice.
 */
package com.dorletro.platform.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.dorletro.platform.callback.INetWorkStateCallback;
import com.dorletro.platform.utils.NetUtils;

/**
 * Tells the classroom when the network goes away and whether it is on Wi-Fi.
 */
public class NetWorkStateReceiver extends BroadcastReceiver {

    private final INetWorkStateCallback mCallback;

    public NetWorkStateReceiver(INetWorkStateCallback callback) {
        mCallback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other intent action, or a receiver built with a null callback, is ignored.
        if (mCallback == null || !ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        if (NetUtils.isConnected(context)) {
            mCallback.onWifiConnected(NetUtils.isWifi(context));
        } else {
            mCallback.onNoNetWork();
        }
    }
}
