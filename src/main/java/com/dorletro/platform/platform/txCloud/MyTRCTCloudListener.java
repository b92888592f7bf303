/*
 * Receives real-time audio/video SDK events and forwards the ones the app acts on. Room entry
 * results and errors become init results on the TXCloudAVManager, which also receives remote
 * users' video and audio availability and first video frames. Exit, kick-out and reconnect events
 * drive the generalUICallback held by CallbackManager. The private mInited flag links onEnterRoom
 * and onError: a failed entry reports nothing itself but arms the flag, so the next error reports
 * the failure once. Most other overrides only call the superclass or log.
 */
package com.dorletro.platform.platform.txCloud;

import android.os.Bundle;

import com.dorletro.platform.platform.publics.CallbackManager;
import com.dorletro.platform.utils.LoggerUtils;
import com.syvaNo.util.LogUtils;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.tencent.trtc.TRTCStatistics;

import java.util.ArrayList;

/**
 * 腾讯云通话监听器
 */
public class MyTRCTCloudListener extends TRTCCloudListener {

    private final String TAG = getClass().getSimpleName();

    /**
     * May be null; every call on it is guarded, so events are then only logged.
     */
    private TXCloudAVManager mTXCloudAVManager;

    public MyTRCTCloudListener(TXCloudAVManager txCloudAVManager) {
        this.mTXCloudAVManager = txCloudAVManager;
    }

    /**
     * Set only by a zero or negative onEnterRoom result, and cleared once the error it allows has
     * been reported.
     */
    private boolean mInited = false;

    @Override
    public void onError(int errCode, String errMsg, Bundle extraInfo) {
        super.onError(errCode, errMsg, extraInfo);
        LoggerUtils.d(TAG + ".onError code = " + errCode + " msg = " + errMsg);
        // 只在 onEnterRoom() 设置 mInited 后上报一次失败
        if (mTXCloudAVManager != null && mInited) {
            // Example: onEnterRoom(-1) sets the flag, then onError(code, msg) reports
            // onInitResult(false, code, msg); a second onError, or one arriving before
            // onEnterRoom, is only logged.
            mTXCloudAVManager.onInitResult(false, errCode, errMsg);
            mInited = false;
        }
    }

    @Override
    public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {
        super.onWarning(warningCode, warningMsg, extraInfo);
        LogUtils.d("MyTRCTCloudListener onWarning code = " + warningCode + " msg = " + warningMsg);
    }

    @Override
    public void onEnterRoom(long result) {
        super.onEnterRoom(result);
        LoggerUtils.d(TAG + ".onEnterRoom result = " + result);
        // A positive result means the room was entered; it is passed as the code after a narrowing
        // int cast.
        if (result > 0) {
            if (mTXCloudAVManager != null) {
                // The success flag is always true here because this branch requires result > 0.
                mTXCloudAVManager.onInitResult(!(result <= 0), (int) result, "");
            }
        } else {
            // A zero or negative result reports nothing yet; the failure reaches the manager
            // through the next onError.
            mInited = true;
        }
    }

    /**
     * 退出房间回调
     *
     * @param reason 退出房间原因。0：正常退出房间；1：被踢出房间
     */
    @Override
    public void onExitRoom(int reason) {
        LoggerUtils.d(TAG + ".onExitRoom result = " + reason);
        super.onExitRoom(reason);
        // The whole switch depends on the UI callback being registered, even reason 0, which
        // notifies the manager rather than the UI callback; other reason values are ignored.
        if (CallbackManager.getInstance().generalUICallback != null) {
            switch (reason) {
                case 0:
                    if (mTXCloudAVManager != null) {
                        mTXCloudAVManager.onExitRoomResult();
                    }
                    break;
                case 1:
                    CallbackManager.getInstance().generalUICallback.onKickOut();
                    break;
            }
        }
    }

    /**
     * The following overrides only delegate to the superclass.
     */
    @Override
    public void onSwitchRole(int errCode, String errMsg) {
        super.onSwitchRole(errCode, errMsg);
    }

    @Override
    public void onConnectOtherRoom(String userId, int errCode, String errMsg) {
        super.onConnectOtherRoom(userId, errCode, errMsg);
    }

    @Override
    public void onDisConnectOtherRoom(int errCode, String errMsg) {
        super.onDisConnectOtherRoom(errCode, errMsg);
    }

    @Override
    public void onUserEnter(String userId) {
        super.onUserEnter(userId);
    }

    @Override
    public void onUserExit(String userId, int reason) {
        super.onUserExit(userId, reason);
    }

    @Override
    public void onUserVideoAvailable(String userId, boolean available) {
        super.onUserVideoAvailable(userId, available);
        LoggerUtils.d(TAG + ".onUserVideoAvailable userId = " + userId + " available = " + available);
        if (mTXCloudAVManager != null) {
            // Availability changes for remote users go to the manager unchanged, both true and
            // false.
            mTXCloudAVManager.onUserVideoAvailable(userId, available);
        }
    }

    @Override
    public void onUserSubStreamAvailable(String userId, boolean available) {
        super.onUserSubStreamAvailable(userId, available);
        LogUtils.d("MyTRCTCloudListener onUserSubStreamAvailable userId = " + userId + " available = " + available);
    }

    @Override
    public void onUserAudioAvailable(String userId, boolean available) {
        super.onUserAudioAvailable(userId, available);
        LogUtils.d(TAG + ".onUserAudioAvailable userId = " + userId + " available = " + available);
        if (mTXCloudAVManager != null) {
            mTXCloudAVManager.onUserAudioAvailable(userId, available);
        }
    }

    @Override
    public void onFirstVideoFrame(String userId, int streamType, int width, int height) {
        super.onFirstVideoFrame(userId, streamType, width, height);
        LogUtils.d(TAG + ".onFirstVideoFrame userId = " + userId + " streamType = " + streamType);
        if (mTXCloudAVManager != null) {
            // Only the user id is forwarded; the stream type is just logged and the frame size is
            // dropped.
            mTXCloudAVManager.onFirstVideoFrame(userId);
        }
    }

    @Override
    public void onFirstAudioFrame(String userId) {
        super.onFirstAudioFrame(userId);
        LogUtils.d("MyTRCTCloudListener onFirstAudioFrame userId" + userId);
    }

    @Override
    public void onSendFirstLocalVideoFrame(int streamType) {
        super.onSendFirstLocalVideoFrame(streamType);
        LogUtils.d("onSendFirstLocalVideoFrame streamType" + streamType);
    }

    @Override
    public void onSendFirstLocalAudioFrame() {
        super.onSendFirstLocalAudioFrame();
        if (mTXCloudAVManager != null) {
            // The first local audio frame sent counts as proof that the microphone is on; this
            // class never reports it off.
            mTXCloudAVManager.onUpdateMicStatus(true);
        }
    }

    @Override
    public void onNetworkQuality(TRTCCloudDef.TRTCQuality localQuality, ArrayList<TRTCCloudDef.TRTCQuality> remoteQuality) {
        super.onNetworkQuality(localQuality, remoteQuality);
    }

    @Override
    public void onStatistics(TRTCStatistics statistics) {
        super.onStatistics(statistics);
    }

    @Override
    public void onConnectionLost() {
        super.onConnectionLost();
        // Losing the connection changes no UI; the loading indicator appears only once the SDK
        // starts retrying.
        LoggerUtils.d(TAG + ".onConnectionLost");
    }

    @Override
    public void onTryToReconnect() {
        super.onTryToReconnect();
        LoggerUtils.d(TAG + ".onTryToReconnect");
        // Shows loading while the SDK retries; onConnectionRecovery below hides it again.
        if (CallbackManager.getInstance().generalUICallback != null) {
            CallbackManager.getInstance().generalUICallback.onShowLoading();
        }
    }

    @Override
    public void onConnectionRecovery() {
        super.onConnectionRecovery();
        LoggerUtils.d(TAG + ".onConnectionRecovery");
        if (CallbackManager.getInstance().generalUICallback != null) {
            CallbackManager.getInstance().generalUICallback.onFinishLoading();
        }
    }

    @Override
    public void onSpeedTest(TRTCCloudDef.TRTCSpeedTestResult currentResult, int finishedCount, int totalCount) {
        super.onSpeedTest(currentResult, finishedCount, totalCount);
    }

    /**
     * Camera and microphone readiness are not acted on.
     */
    @Override
    public void onCameraDidReady() {
        super.onCameraDidReady();

    }

    @Override
    public void onMicDidReady() {
        super.onMicDidReady();

    }

    @Override
    public void onAudioRouteChanged(int newRoute, int oldRoute) {
        super.onAudioRouteChanged(newRoute, oldRoute);
    }

    @Override
    public void onUserVoiceVolume(ArrayList<TRTCCloudDef.TRTCVolumeInfo> userVolumes, int totalVolume) {
        super.onUserVoiceVolume(userVolumes, totalVolume);
    }

    /**
     * Custom command, SEI, CDN publishing, mix transcoding and audio effect events go to the
     * superclass without further handling.
     */
    @Override
    public void onRecvCustomCmdMsg(String userId, int cmdID, int seq, byte[] message) {
        super.onRecvCustomCmdMsg(userId, cmdID, seq, message);
    }

    @Override
    public void onMissCustomCmdMsg(String userId, int cmdID, int errCode, int missed) {
        super.onMissCustomCmdMsg(userId, cmdID, errCode, missed);
    }

    @Override
    public void onRecvSEIMsg(String userId, byte[] message) {
        super.onRecvSEIMsg(userId, message);
    }

    @Override
    public void onStartPublishCDNStream(int err, String errMsg) {
        super.onStartPublishCDNStream(err, errMsg);
    }

    @Override
    public void onStopPublishCDNStream(int err, String errMsg) {
        super.onStopPublishCDNStream(err, errMsg);
    }

    @Override
    public void onSetMixTranscodingConfig(int err, String errMsg) {
        super.onSetMixTranscodingConfig(err, errMsg);
    }

    @Override
    public void onAudioEffectFinished(int effectId, int code) {
        super.onAudioEffectFinished(effectId, code);
    }
}
