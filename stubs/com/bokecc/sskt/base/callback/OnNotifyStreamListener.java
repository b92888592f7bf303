// Stands in for BokeCC's OnNotifyStreamListener (stream and stream-server events).
package com.bokecc.sskt.base.callback;

import com.bokecc.sskt.base.bean.SubscribeRemoteStream;
import com.bokecc.stream.bean.CCStreamQuality;

public interface OnNotifyStreamListener {
    void onStreamAllowSub(SubscribeRemoteStream stream);

    void onStreamRemoved(SubscribeRemoteStream stream);

    void onStreamError();

    void onStudentDownMai();

    void onReloadPreview();

    void onServerInitSuccess();

    void onServerInitFail();

    void onServerConnected();

    void onServerReconnect();

    void onServerDisconnected();

    void onStartRouteOptimization();

    void onStopRouteOptimization();

    void onRouteOptimizationError(String msg);

    void onPlayQuality(String streamId, CCStreamQuality quality);

    void onPublishQuality(CCStreamQuality quality);
}
