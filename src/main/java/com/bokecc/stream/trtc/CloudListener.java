package com.bokecc.stream.trtc;

import android.os.Bundle;

import com.bokecc.common.utils.Tools;
import com.tencent.trtc.TRTCCloudListener;

/**
 * TRTC's events for a TrtcLiveManager: a failed room entry is tried again, up to MAX_RETRY
 * times in a row.
 */
class CloudListener extends TRTCCloudListener {
    private static final String TAG = "CloudListener";
    private static final int MAX_RETRY = 3;
    private final TrtcLiveManager manager;

    CloudListener(TrtcLiveManager manager) {
        this.manager = manager;
    }

    @Override
    public void onEnterRoom(long result) {
        Tools.log(TAG, "onEnterRoom?userId=" + manager.userId + "&result=" + result);
        if (result > 0) {
            manager.retryCount = 0;
        } else if (manager.retryCount < MAX_RETRY) {
            manager.retryCount++;
            manager.joinChannel();
        }
    }

    @Override
    public void onError(int errCode, String errMsg, Bundle extraInfo) {
        Tools.logi(TAG, "onError?code=" + errCode + "&msg=" + errMsg);
    }
}
