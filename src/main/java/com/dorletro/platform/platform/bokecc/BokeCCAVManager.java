/*
 * Drives a classroom's audio and video through the CC Atlas client and the CCBarLey mic-queue
 * manager. It publishes the local camera and microphone, subscribes to remote teacher, assistant
 * and screen-share streams, and plays video or audio that the teacher inserts. Server and queue
 * events arrive on listener fields that init and checkCurrentMediaState register and onRelease
 * clears, and many of them post their work to the main thread before touching views or dialogs.
 * The lianmai status read from BokeCCBizUtil decides which path runs, and device state is written
 * into mSDKManager.mDeviceStatusModel and then broadcast with sendDeviceStatus. Surface views and
 * the media player are cached in fields and handed to the host UI through CallbackManager
 * callbacks and the onGet...View getters.
 */
package com.dorletro.platform.platform.bokecc;

import android.Manifest;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.bokecc.sskt.base.CCAtlasClient;
import com.bokecc.sskt.base.bean.CCUser;
import com.bokecc.sskt.base.bean.SubscribeRemoteStream;
import com.bokecc.sskt.base.callback.CCAtlasCallBack;
import com.bokecc.sskt.base.callback.OnInterludeMediaListener;
import com.bokecc.sskt.base.callback.OnMediaListener;
import com.bokecc.sskt.base.callback.OnMediaSyncListener;
import com.bokecc.sskt.base.callback.OnNotifyStreamListener;
import com.bokecc.stream.bean.CCStream;
import com.bokecc.stream.bean.CCStreamQuality;
import com.example.ccbarleylibrary.CCBarLeyCallBack;
import com.example.ccbarleylibrary.CCBarLeyManager;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.widget.BaseVideoView;
import com.dorletro.platform.R;
import com.dorletro.platform.activity.ClassroomActivity;
import com.dorletro.platform.activity.ClassroomTableActivity;
import com.dorletro.platform.dialog.StreamSwitchTipsDialog;
import com.dorletro.platform.manager.PermissionsManager;
import com.dorletro.platform.model.DeviceStatusEnum;
import com.dorletro.platform.model.PlatformMediaModel;
import com.dorletro.platform.model.UserClassStatusModel;
import com.dorletro.platform.platform.base.ClassroomBaseAVManager;
import com.dorletro.platform.platform.publics.CallbackManager;
import com.dorletro.platform.utils.LoggerUtils;
import com.syvaNo.util.LogUtils;
import com.syvaNo.util.ThreadUtils;
import com.syvaNo.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BokeCCAVManager extends ClassroomBaseAVManager {
    /**
     * Limit on extra attempts in each retry loop. With 2, a failing publish, hands-down or
     * invite-accept is tried at most three times in all; after that, publish and invite fall back
     * to onHandsDown.
     */
    private int MAX_RETRY_COUNT = 2;
    /**
     * Value of the "type" field in the publish message that sendAskMCMode sends when the mic-up
     * notification arrives.
     */
    private final String TO_SERVICE_MESSAGE_ASK_MC_MODE = "sdk-askMCMode";
    /**
     * One retry counter shared by the publish, hands-down and accept-invite loops. A publish or
     * invite success resets it to 0, and so does each give-up. Because the loops share it,
     * attempts made by one loop count against the budget of the others.
     */
    private int mRetryedCount;
    /**
     * Cached remote, local and screen-share views. Each is replaced when a stream supplies its own
     * surface, and the getters return them as they are, so they are null until first set.
     */
    private SurfaceView mRemoteSurfaceView;
    private SurfaceView mLocalSurfaceView;
    private SurfaceView mScreenShareSurfaceView;
    /**
     * Created lazily in onStudentDownMai. It is dismissed there, or later by handleMaiStatusUpdate
     * when status 0 arrives while it is showing.
     */
    private StreamSwitchTipsDialog mStreamSwitchTipsDialog;
    /**
     * Player for teacher-inserted media. initMediaView creates it once, and onRelease pauses,
     * stops and drops it.
     */
    private BaseVideoView mMediaPlayView;

    private CCAtlasClient mCCAtlasClient;
    private CCBarLeyManager mCCBarLeyManager;
    /**
     * Inserted-media state: video and audio URLs, the interlude type, whether video is current,
     * and whether the teacher and the local player are playing. checkCurrentMediaState and the
     * interlude listener write it.
     */
    private PlatformMediaModel mPlatformMediaModel = new PlatformMediaModel();
    /**
     * Exists only when init received a ClassroomActivity context. Otherwise it stays null, and
     * onRelease skips disabling it.
     */
    private OrientationEventListenerClass mOrientationEventListenerClass;

    /**
     * Gate for mOnMediaListener. onStudentDownMai clears it and onServerConnected sets it again,
     * so audio and video permission pushes that arrive in between are ignored.
     */
    private boolean mCanEnterOnMediaListener = true;

    @Override
    public void init(Context context) {
        super.init(context);
        try {
            // Both SDK objects are singletons. The listeners set here are removed again in
            // onRelease. The media-sync and interlude listeners are not set here;
            // checkCurrentMediaState sets them after a successful join.
            mCCAtlasClient = CCAtlasClient.getInstance();
            mCCAtlasClient.setOnNotifyStreamListener(mOnNotifyStreamListener);
            mCCAtlasClient.setOnMediaListener(mOnMediaListener);
            mCCBarLeyManager = CCBarLeyManager.getInstance();
            mCCBarLeyManager.setOnNotifyMaiStatusLisnter(mOnNotifyMaiStatusLisnter);
            mCCBarLeyManager.setOnNotifyInviteListener(mOnNotifyInviteListener);
            mCCBarLeyManager.setOnQueueMaiUpdateListener(mOnQueueMaiUpdateListener);
            if (context instanceof ClassroomActivity) {
                // The orientation listener runs at the normal sensor rate and only for
                // ClassroomActivity. onRelease disables it.
                mOrientationEventListenerClass = new OrientationEventListenerClass(context, SensorManager.SENSOR_DELAY_NORMAL);
                mOrientationEventListenerClass.enable();
            }
            // Reached only if none of the calls above threw. An exception is only logged, and no
            // init result is reported for it.
            onInitSucceed();
        } catch (Exception e) {
            LoggerUtils.d(TAG + " init.catch.e = " + e.getMessage());
        }
    }

    @Override
    public void onJoinRoomSuccess() {
        // checkCurrentMediaState also installs the sync and interlude listeners, so inserted-media
        // events are handled only after a join has succeeded.
        super.onJoinRoomSuccess();
        //检测直播间是否有已经播放的插播
        checkCurrentMediaState();
    }

    @Override
    public void onOpenLocalDevice(final boolean camera, final boolean mic) {
        LoggerUtils.d("onOpenLocalDevice camera = " + camera + ",mic = " + mic);
        // The permission list holds only the requested devices, so it is empty when both flags are
        // false.
        List<String> permissionList = new ArrayList<>();
        if (camera) {
            permissionList.add(Manifest.permission.CAMERA);
        }
        if (mic) {
            permissionList.add(Manifest.permission.RECORD_AUDIO);
        }
        // Without an SDK manager or context, the method returns before any permission is
        // requested, and the base state stays unchanged.
        if (mSDKManager == null || mContext == null) {
            return;
        }
        // All the work happens in onDo, which recomputes cam and mc from the permissions actually
        // held. Example: camera=true and mic=true with only the mic granted gives cam=false,
        // mc=true, so the publish carries audio only.
        mSDKManager.requestPermission(new PermissionsManager.OnCheckPermissionsCallback() {
            @Override
            public void onDo() {
                if (mContext == null || mCCAtlasClient == null) {
                    return;
                }
                final boolean cam = camera && getHasCameraPermission();
                final boolean mc = mic && getHasMicPermission();
                LoggerUtils.d("onOpenLocalDevice requestPermission.onDo cam = " + cam + ",mc = " + mc);

                // 3: currently on the mic
                if (!mc && BokeCCBizUtil.getInstance().onGetCurrentLianmaiStatus() != 3) {
                    // With no usable mic, the flow continues only while already on the mic (status
                    // 3). Otherwise it just re-broadcasts the current device status and publishes
                    // nothing.
                    BokeCCBizUtil.getInstance().sendDeviceStatus();
                    return;
                }
                // The base class receives the permission-filtered flags before publishing starts.
                // Even when both are false it is still updated, and then the method returns.
                BokeCCAVManager.super.onOpenLocalDevice(cam, mc);
                if (!cam && !mc) {
                    return;
                }
                try {
                    if (mContext instanceof ClassroomTableActivity) {
                        if (cam) {
                            // On the table activity, setAppOrientation(false) is applied before
                            // the camera stream is created, and only when a camera will be used.
                            mCCAtlasClient.setAppOrientation(false);
                        }
                    }
                    try {
                        // Any previous camera stream is closed first so createLocalStream builds a
                        // new one. An exception from closing is swallowed so it never stops the
                        // publish.
                        mCCAtlasClient.closeLocalCameraStream();
                    } catch (Exception e) {

                    }
                    // cam already includes the permission check, so video is enabled only when the
                    // camera was both requested and granted.
                    if (cam && getHasCameraPermission()) {
                        mCCAtlasClient.enableVideo(true);
                    } else {
                        mCCAtlasClient.disableVideo(true);
                    }
                    // The stream is created with the client's current media mode and with whether
                    // camera permission is held, which can differ from cam when only the mic was
                    // requested.
                    mCCAtlasClient.createLocalStream(mContext, mCCAtlasClient.getMediaMode(), getHasCameraPermission());
                    // Publishing is asynchronous. On success the retry counter is cleared, the
                    // local preview and mic UI are updated, and the mic is opened through
                    // onOpenLocalMic, which re-checks permission and records the mic status.
                    mCCAtlasClient.publish(new CCAtlasCallBack<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            LogUtils.d("onOpenLocalDevice publish.onSuccess");
                            mRetryedCount = 0;
                            onUpdateCameraUI(cam);
                            onUpdateMCUI(mc);
                            onOpenLocalMic(mc);
                        }

                        @Override
                        public void onFailure(int code, String msg) {
                            LogUtils.d("onOpenLocalDevice publish.onFailure code = " + code + ",msg = " + msg);

                            // A failed publish is retried only in status 2 or 4, and each retry
                            // re-enters onOpenLocalDevice, so permissions are requested again.
                            // Trace: the first failure raises the counter to 1 and retries, the
                            // second raises it to 2 and retries, and the third finds 2 not below
                            // 2, so it resets to 0 and calls onHandsDown.
                            int currentLianmaiStatus = BokeCCBizUtil.getInstance().onGetCurrentLianmaiStatus();
                            if (currentLianmaiStatus == 2 ||
                                    currentLianmaiStatus == 4) {
                                if (mRetryedCount < MAX_RETRY_COUNT) {
                                    mRetryedCount++;
                                    onOpenLocalDevice(cam, mc);
                                } else {
                                    mRetryedCount = 0;
                                    onHandsDown();
                                }
                            } else {
                                // In any other status the failure is only logged, and the counter
                                // is reset so a later attempt starts fresh.
                                mRetryedCount = 0;
                            }

                            LogUtils.d("onOpenLocalDevice publish onFailure");
                        }
                    });
                } catch (Exception e) {
                    LoggerUtils.d("onOpenLocalDevice catch.e = " + e.getMessage());
                }
            }

            @Override
            public void onPermissionsFailed(boolean permanently) {

            }

            @Override
            public void onPermissionsSuccess() {

            }
        }, permissionList.toArray(new String[permissionList.size()]));
    }

    @Override
    public void onOpenLocalCamera(final boolean open) {
        LoggerUtils.d("onOpenLocalCamera open = " + open);
        // Both opening and closing need a context and a client; without either, nothing changes,
        // not even the base camera state.
        if (mContext == null || mCCAtlasClient == null) {
            return;
        }

        if (open) {
            try {
                // Opening runs through a camera permission check. onDo clears mOpenCamera and
                // stops if permission is missing or the client has no interact bean, so the base
                // class is told "open" only after these checks pass.
                mPermissionsManager.checkPermission(new PermissionsManager.OnCheckPermissionsCallback() {
                    @Override
                    public void onDo() {
                        if (mContext == null || !getHasCameraPermission() || mCCAtlasClient == null || mCCAtlasClient.getInteractBean() == null) {
                            mOpenCamera = false;
                            return;
                        }
                        BokeCCAVManager.super.onOpenLocalCamera(open);
                        mCCAtlasClient.enableVideo(true);
                        // Orientation choice: device models matched by
                        // getIsSpecialModelAppOrientation get setAppOrientation(0); any other
                        // device on the table activity gets setAppOrientation(false); all other
                        // cases leave orientation unchanged.
                        if (getIsSpecialModelAppOrientation()) {
                            mCCAtlasClient.setAppOrientation(0);
                        } else if (mContext instanceof ClassroomTableActivity) {
                            mCCAtlasClient.setAppOrientation(false);
                        }
                        // The camera status in BokeCCBizUtil is recorded only after video has been
                        // enabled.
                        BokeCCBizUtil.getInstance().updateCameraStatus(open);
                    }

                    @Override
                    public void onPermissionsSuccess() {

                    }

                    @Override
                    public void onPermissionsFailed(boolean permanently) {

                    }
                }, Manifest.permission.CAMERA);
            } catch (Exception e) {
                LoggerUtils.d("onOpenLocalCamera catch.e = " + e.getMessage());
                e.printStackTrace();
            }
        } else {
            // Closing updates the base state first. Video is disabled only when the client exists,
            // camera permission is held and an interact bean is present.
            super.onOpenLocalCamera(open);
            if (mContext != null && mCCAtlasClient != null && getHasCameraPermission() && mCCAtlasClient.getInteractBean() != null) {
                mCCAtlasClient.disableVideo(true);
            }
            // If the mic is also off while on the mic (status 3), nothing is left to publish, so
            // hands-down is requested.
            if (!onGetCurrentMicOpen() && BokeCCBizUtil.getInstance().onGetCurrentLianmaiStatus() == 3) {
                onHandsDown();
            }
            // The host removes the local view before the closed camera status is recorded.
            if (CallbackManager.getInstance().generalUICallback != null) {
                CallbackManager.getInstance().generalUICallback.onRemoveLocalView();
            }
            BokeCCBizUtil.getInstance().updateCameraStatus(open);
        }
    }

    @Override
    public void onOpenLocalMic(final boolean open) {
        LoggerUtils.d("onOpenLocalMic open = " + open);
        // Only a context is required up front. The client and interact bean are checked inside
        // onDo on the opening path, or before disableAudio on the other path.
        if (mContext == null) {
            return;
        }
        if (open && mPermissionsManager != null) {
            // Opening the mic follows the same pattern as the camera: missing permission, client
            // or interact bean clears mOpenMic and stops, so the base class is told "open" only
            // after the checks pass.
            mPermissionsManager.checkPermission(new PermissionsManager.OnCheckPermissionsCallback() {
                @Override
                public void onDo() {
                    if (mContext == null || !getHasMicPermission() || mCCAtlasClient == null || mCCAtlasClient.getInteractBean() == null) {
                        mOpenMic = false;
                        return;
                    }

                    BokeCCAVManager.super.onOpenLocalMic(open);

                    // Audio is enabled before the mic status is recorded in BokeCCBizUtil.
                    mCCAtlasClient.enableAudio(true);
                    BokeCCBizUtil.getInstance().updateMCStatus(open);
                }

                @Override
                public void onPermissionsSuccess() {

                }

                @Override
                public void onPermissionsFailed(boolean permanently) {

                }
            }, Manifest.permission.RECORD_AUDIO);
        } else {
            super.onOpenLocalMic(open);
            // Audio is disabled only when the client has an interact bean and mic permission is
            // held. The base state was already updated with the passed value.
            if (mContext != null && mCCAtlasClient != null && mCCAtlasClient.getInteractBean() != null && getHasMicPermission()) {
                mCCAtlasClient.disableAudio(true);
            }
            // With the camera also off while on the mic (status 3), hands-down is requested,
            // mirroring the camera-close path.
            if (!onGetCurrentCameraOpen() && BokeCCBizUtil.getInstance().onGetCurrentLianmaiStatus() == 3) {
                onHandsDown();
            }
            if (CallbackManager.getInstance().interactiveStatusCallback != null) {
                // The host is told the microphone result is false, and then the mic status is
                // recorded.
                CallbackManager.getInstance().interactiveStatusCallback.onMicrophoneResult(false);
            }
            BokeCCBizUtil.getInstance().updateMCStatus(open);
        }
    }

    /**
     * Shows or removes the local preview. It returns silently without a UI callback, context or
     * client. startPreview runs even when closing, but its view becomes mLocalSurfaceView only
     * when opening.
     */
    private void onUpdateCameraUI(boolean open) {
        LoggerUtils.d("onUpdateCameraUI open = " + open);
        if (CallbackManager.getInstance().generalUICallback == null || mContext == null || mCCAtlasClient == null) {
            return;
        }
        final SurfaceView surfaceView = mCCAtlasClient.startPreview(mContext, 1);
        if (open) {
            initLocalVideoView(surfaceView);
            // The local view is removed before it is added, so the host re-adds the current
            // mLocalSurfaceView rather than holding two local views.
            CallbackManager.getInstance().generalUICallback.onRemoveLocalView();
            CallbackManager.getInstance().generalUICallback.onAddLocalView();
        } else {
            CallbackManager.getInstance().generalUICallback.onRemoveLocalView();
        }
    }

    private void onUpdateMCUI(boolean open) {
        LoggerUtils.d("onUpdateMCUI open = " + open);
        // Reports the mic result to the interactive callback. For the own user id, the classmate
        // callback then gets the hand-up flag cleared and the up-mai flag set to open.
        if (CallbackManager.getInstance().interactiveStatusCallback != null) {
            CallbackManager.getInstance().interactiveStatusCallback.onMicrophoneResult(open);
        }
        if (CallbackManager.getInstance().classmateCallback != null && mSDKManager != null) {
            CallbackManager.getInstance().classmateCallback.onHandup(mSDKManager.getUserId(), false);
            CallbackManager.getInstance().classmateCallback.onUpMai(mSDKManager.getUserId(), open);
        }
    }

    @Override
    public void onRelease() {
        // Tears down in the reverse order of init: orientation listener first, then every client
        // and barley listener, including the sync and interlude ones from checkCurrentMediaState.
        // The SDK fields are nulled so that callbacks arriving later return early at their null
        // checks. super.onRelease runs last.
        LoggerUtils.d("onRelease");
        if (mOrientationEventListenerClass != null) {
            mOrientationEventListenerClass.disable();
        }
        mOrientationEventListenerClass = null;
        if (mCCAtlasClient != null) {
            mCCAtlasClient.setOnMediaListener(null);
            mCCAtlasClient.setOnNotifyStreamListener(null);
            mCCAtlasClient.setOnMediaSyncListener(null);
            mCCAtlasClient.setOnInterludeMediaListener(null);
        }
        if (mCCBarLeyManager != null) {
            mCCBarLeyManager.setOnNotifyMaiStatusLisnter(null);
            mCCBarLeyManager.setOnNotifyInviteListener(null);
            mCCBarLeyManager.setOnQueueMaiUpdateListener(null);
        }
        mCCBarLeyManager = null;
        mCCAtlasClient = null;
        if (mMediaPlayView != null) {
            // The player is paused and then stopped before the reference is dropped, so no
            // playback continues after release.
            mMediaPlayView.pause();
            mMediaPlayView.stopPlayback();
        }
        mMediaPlayView = null;
        super.onRelease();
    }

    /**
     * The stream's own surface is used when it has one. Otherwise the cached view is kept, or a
     * new SurfaceView is built on first use, which needs a non-null mContext. The translucent
     * format and the tag are applied on every call.
     */
    private void initRemoteVideoView(CCStream stream) {
        if (stream != null && stream.getSurfaceView() != null) {
            mRemoteSurfaceView = stream.getSurfaceView();
        } else if (mRemoteSurfaceView == null) {
            mRemoteSurfaceView = new SurfaceView(mContext);
        }
        mRemoteSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        mRemoteSurfaceView.setTag("TAG_TEACHER_VIDEO_VIEW");
    }

    /**
     * Same rule as the remote view, except the candidate surface comes from the argument, which
     * onUpdateCameraUI takes from startPreview.
     */
    private void initLocalVideoView(SurfaceView surfaceView) {
        if (surfaceView != null) {
            mLocalSurfaceView = surfaceView;
        } else if (mLocalSurfaceView == null) {
            mLocalSurfaceView = new SurfaceView(mContext);
        }
        mLocalSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        mLocalSurfaceView.setTag("TAG_LOCAL_VIDEO_VIEW");
    }

    /**
     * Same rule for the screen-share view. handleSubscribedStream calls it only for screen streams
     * from role 1.
     */
    private void initScreenShareVideoView(CCStream stream) {
        if (stream != null && stream.getSurfaceView() != null) {
            mScreenShareSurfaceView = stream.getSurfaceView();
        } else if (mScreenShareSurfaceView == null) {
            mScreenShareSurfaceView = new SurfaceView(mContext);
        }
        mScreenShareSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        mScreenShareSurfaceView.setTag("TAG_SCREEN_SHARE_VIDEO_VIEW");
    }

    /**
     * 传入Video的现在ViewMode模式
     *
     * @param stream ccStream
     */
    private int getStreamPlayViewMode(SubscribeRemoteStream stream) {
        // Example: a remote stream whose isScreenStream is true gives 2; a camera stream, or a
        // null stream or remote stream, gives 1. The value is passed to SubscribeStream.
        return (stream != null && stream.getRemoteStream() != null && stream.getRemoteStream().isScreenStream()) ? 2 : 1;
    }

    /**
     * Stream and server events from the client. Null streams and the local user's own stream are
     * dropped before subscribe or removal handling.
     */
    private OnNotifyStreamListener mOnNotifyStreamListener = new OnNotifyStreamListener() {
        @Override
        public void onStreamAllowSub(SubscribeRemoteStream stream) {
            // The local user's own published stream is ignored, so it is never subscribed back as
            // a remote view.
            if (stream == null || stream.getRemoteStream() == null || stream.getRemoteStream().isRemoteIsLocal()) {
                return;
            }
            subscribeStream(stream);
        }

        @Override
        public void onStreamRemoved(SubscribeRemoteStream stream) {
            if (stream == null || stream.getRemoteStream() == null || stream.getRemoteStream().isRemoteIsLocal()) {
                return;
            }
            handleRemovedStream(stream);
        }

        @Override
        public void onServerInitSuccess() {
            LoggerUtils.d("OnNotifyStreamListener.onServerInitSuccess");

        }

        @Override
        public void onServerInitFail() {
            LoggerUtils.d("OnNotifyStreamListener.onServerInitFail");
            // A server init failure is reported to the base class as a failed init with code -1.
            BokeCCAVManager.this.onInitResult(false, -1, "onServerInitFail");
        }

        @Override
        public void onServerConnected() {
            LoggerUtils.d("OnNotifyStreamListener.onServerConnected mSDKManager = " + mSDKManager + " " +
                    "mSDKManager.mDeviceStatusModel = " + mSDKManager.mDeviceStatusModel + " " +
                    "camera = " + (mSDKManager.mDeviceStatusModel.camera == DeviceStatusEnum.USE.getCode()) + " " +
                    "mc = " + (mSDKManager.mDeviceStatusModel.mc == DeviceStatusEnum.USE.getCode()));

            // After a connection, the devices last recorded as USE are reopened. Example: camera
            // USE and mc NO_USE leads to onOpenLocalDevice(true, false).
            if (mSDKManager != null && mSDKManager.mDeviceStatusModel != null && (mSDKManager.mDeviceStatusModel.mc == DeviceStatusEnum.USE.getCode() || mSDKManager.mDeviceStatusModel.camera == DeviceStatusEnum.USE.getCode())) {
                onOpenLocalDevice(mSDKManager.mDeviceStatusModel.camera == DeviceStatusEnum.USE.getCode(),
                        mSDKManager.mDeviceStatusModel.mc == DeviceStatusEnum.USE.getCode());
            }
            // The media-listener gate that onStudentDownMai closed opens again once the server is
            // connected.
            mCanEnterOnMediaListener = true;
        }

        @Override
        public void onServerReconnect() {
            LoggerUtils.d("OnNotifyStreamListener.onServerReconnect");

        }

        @Override
        public void onServerDisconnected() {
            LoggerUtils.d("OnNotifyStreamListener.onServerDisconnected");
        }

        @Override
        public void onStartRouteOptimization() {
            LoggerUtils.d("OnNotifyStreamListener.onStartRouteOptimization");

        }

        @Override
        public void onStopRouteOptimization() {
            LoggerUtils.d("OnNotifyStreamListener.onStopRouteOptimization");

        }

        @Override
        public void onRouteOptimizationError(String msg) {
            LoggerUtils.d("OnNotifyStreamListener.onRouteOptimizationError msg = " + msg);
            // resetUI closes devices and inserted-media UI first. The error view is then added on
            // the main thread, because this callback's thread is not assumed.
            resetUI();
            if (CallbackManager.getInstance().generalUICallback != null) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        CallbackManager.getInstance().generalUICallback.onAddErrorViewAtLast(mContext.getResources().getString(R.string.stream_switch_failed));
                    }
                });
            }
        }

        @Override
        public void onReloadPreview() {
            LoggerUtils.d("OnNotifyStreamListener.onReloadPreview");

        }

        @Override
        public void onStreamError() {
            LoggerUtils.d("OnNotifyStreamListener.onStreamError");
            // A stream error gives up the mic by requesting hands-down.
            onHandsDown();
        }

        @Override
        public void onStudentDownMai() {
            LoggerUtils.d("OnNotifyStreamListener.onStudentDownMai");

            // The whole switch runs on the main thread because it shows a dialog, a toast and
            // views.
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d("onStudentDownMai ");
                    if (mContext == null) {
                        return;
                    }
                    // The gate is closed so OnMediaListener ignores device pushes during the
                    // switch. onServerConnected opens it again.
                    BokeCCAVManager.this.mCanEnterOnMediaListener = false;
                    if (mStreamSwitchTipsDialog == null) {
                        mStreamSwitchTipsDialog = new StreamSwitchTipsDialog();
                    }

                    // mContext must be a FragmentActivity here, because the dialog is shown
                    // through its support fragment manager.
                    FragmentActivity activity = (FragmentActivity) mContext;
                    mStreamSwitchTipsDialog.show(activity.getSupportFragmentManager());
                    onHandsDown();
                    // If the status is already off-mic (not 3), the switch is done: the dialog is
                    // dismissed and a success view shows for 3000 ms. Otherwise the dialog stays
                    // until handleMaiStatusUpdate receives status 0.
                    if (BokeCCBizUtil.getInstance().onGetCurrentLianmaiStatus() != 3) {
                        LogUtils.d("onStudentDownMai BokeCCBizUtil.getInstance().onGetCurrentLianmaiStatus() != CCAtlasClient.LIANMAI_STATUS_MAI_ING");
                        if (mStreamSwitchTipsDialog != null) {
                            mStreamSwitchTipsDialog.dismiss();
                        }
                        ToastUtils.getInstance().showView(getStreamSwitchSuccessView(), "", 3000, Gravity.CENTER);
                    }
                    // Device state is reset to NO_USE when the permission is held and NO_HAVE
                    // otherwise, then broadcast. This expects mSDKManager and its device model to
                    // be set.
                    mSDKManager.mDeviceStatusModel.camera = getHasCameraPermission() ? DeviceStatusEnum.NO_USE.getCode() : DeviceStatusEnum.NO_HAVE.getCode();
                    mSDKManager.mDeviceStatusModel.mc = getHasMicPermission() ? DeviceStatusEnum.NO_USE.getCode() : DeviceStatusEnum.NO_HAVE.getCode();
                    BokeCCBizUtil.getInstance().sendDeviceStatus();
                }
            });
        }

        @Override
        public void onPlayQuality(String s, CCStreamQuality ccStreamQuality) {

        }

        @Override
        public void onPublishQuality(CCStreamQuality ccStreamQuality) {

        }

    };

    private boolean getHasNeedShowRemoteStream() {
        // True when any assistant is publishing with the camera on, which
        // getHasAssistantOpenCameraAndPublish signals with a non-null result, or when the
        // teacher's recorded camera is USE. A missing teacher model or device model counts as no
        // teacher camera.
        return BokeCCBizUtil.getInstance().getHasAssistantOpenCameraAndPublish() != null || (BokeCCBizUtil.getInstance().mTeacherClassStatusModel != null && BokeCCBizUtil.getInstance().mTeacherClassStatusModel.deviceStatusModel != null && BokeCCBizUtil.getInstance().mTeacherClassStatusModel.deviceStatusModel.camera == DeviceStatusEnum.USE.getCode());
    }

    private boolean getTeacherInRoom() {
        // Scans the client's user list for role 0 (teacher). Returns false when the client or the
        // list is null, or when no user has that role.
        if (mCCAtlasClient != null) {
            List<CCUser> ccUsers = mCCAtlasClient.getUserList();
            LoggerUtils.d("getTeacherInRoom ccUsers = " + ccUsers);
            if (ccUsers != null) {
                for (CCUser ccUser : ccUsers) {
                    // role 0: teacher
                    if (ccUser.getUserRole() == 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void onHandsDown() {
        // Without a barley manager this does nothing. On failure in status 4, 2 or 3 it calls
        // itself again until the shared counter reaches MAX_RETRY_COUNT, then resets the counter
        // and stops without further action.
        if (mCCBarLeyManager != null) {
            mCCBarLeyManager.handsDown(new CCBarLeyCallBack<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    LoggerUtils.d("onHandsDown handsDown.onSuccess");
                }

                @Override
                public void onFailure(String s) {
                    LoggerUtils.d("onHandsDown handsDown.onFailure msg = " + s);
                    int currentLianmaiStatus = BokeCCBizUtil.getInstance().onGetCurrentLianmaiStatus();
                    if (currentLianmaiStatus == 4 ||
                            currentLianmaiStatus == 2 ||
                            currentLianmaiStatus == 3) {
                        if (mRetryedCount < MAX_RETRY_COUNT) {
                            mRetryedCount++;
                            onHandsDown();
                        } else {
                            mRetryedCount = 0;
                        }
                    }
                }
            });
        }
    }

    private void resetUI() {
        LoggerUtils.d("resetUI");
        // The remote view counts as shown only if it is visible, attached to a parent and that
        // parent's first child. Only then is the host told the teacher camera is off.
        if (mRemoteSurfaceView != null && mRemoteSurfaceView.getVisibility() == View.VISIBLE && mRemoteSurfaceView.getParent() != null && ((ViewGroup) mRemoteSurfaceView.getParent()).getChildAt(0) == mRemoteSurfaceView && CallbackManager.getInstance().remoteVideoCallback != null) {
            CallbackManager.getInstance().remoteVideoCallback.onTeacherSwitchSelfCamera(false);
        }
        if (CallbackManager.getInstance().courseCallback != null) {

            // Inserted media is paused and both insert statuses cleared only when a player exists.
            // Screen share is reported off only when it was flagged on.
            if (mMediaPlayView != null) {
                mMediaPlayView.pause();
                CallbackManager.getInstance().courseCallback.onSetInsertMediaStatus(false);
                CallbackManager.getInstance().courseCallback.onSetInsertAudioStatus(false);
            }
            if (mCurrentIsScreenShare) {
                CallbackManager.getInstance().courseCallback.onSetScreenShareStatus(false);
            }
        }

        // Devices are closed, mic before camera, only when the client has a surface-view list
        // whose first entry is non-null.
        if (mCCAtlasClient != null && mCCAtlasClient.getSurfaceViewList() != null && mCCAtlasClient.getSurfaceViewList().get(0) != null) {
            onOpenLocalMic(false);
            onOpenLocalCamera(false);
        }
    }

    /**
     * Mic status events from the barley manager. Going up asks the server for the mic mode, and
     * going down unpublishes the local stream.
     */
    private CCBarLeyManager.OnNotifyMaiStatusLisnter mOnNotifyMaiStatusLisnter = new CCBarLeyManager.OnNotifyMaiStatusLisnter() {
        @Override
        public void onUpMai(int status) {
            LoggerUtils.d("OnNotifyMaiStatusLisnter.onUpMai status = " + status);
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The mic-mode request is sent from the main thread.
                    sendAskMCMode();
                }
            });
        }

        @Override
        public void onDownMai() {
            LoggerUtils.d("OnNotifyMaiStatusLisnter.onDownMai");
            if (mCCAtlasClient != null) {
                // Unpublish results are only logged; nothing is retried and no UI is updated here.
                mCCAtlasClient.unpublish(new CCAtlasCallBack<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        LogUtils.d("OnNotifyMaiStatusLisnter.onDownMai unpublish.onSuccess aVoid = " + aVoid);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        LogUtils.d("OnNotifyMaiStatusLisnter.onDownMai unpublish.onFailure code = " + code + " msg = " + msg);
                    }
                });
            }
        }
    };

    private void sendAskMCMode() {
        // Sends a map of userId and type as a publish message; BokeCCBizUtil.getJsonobject
        // converts the map before it is sent. Skipped when there is no SDK manager.
        if (mSDKManager != null) {
            Map<String, Object> publishMessage = new HashMap<>();
            publishMessage.put("userId", mSDKManager.getUserId());
            publishMessage.put("type", TO_SERVICE_MESSAGE_ASK_MC_MODE);
            mSDKManager.onSendPublishMessage(BokeCCBizUtil.getInstance().getJsonobject(publishMessage));
        }
    }

    private CCBarLeyManager.OnNotifyInviteListener mOnNotifyInviteListener = new CCBarLeyManager.OnNotifyInviteListener() {
        @Override
        public void onInvite() {
            LoggerUtils.d("OnNotifyInviteListener.onInvite");

            // A teacher invite is handled by requesting mic permission and then accepting.
            receiveInvite();
        }

        @Override
        public void onCancel() {
            // Cancelling an invite only logs; no state is changed.
            LoggerUtils.d("OnNotifyInviteListener.onCancel");

        }
    };

    private void receiveInvite() {
        LoggerUtils.d("receiveInvite");
        if (mSDKManager == null || mContext == null) {
            return;
        }
        // Unlike onOpenLocalDevice, the work here runs in onPermissionsSuccess and onDo is empty,
        // so the invite is accepted only after permission is granted.
        mSDKManager.requestPermission(new PermissionsManager.OnCheckPermissionsCallback() {
            @Override
            public void onDo() {

            }

            @Override
            public void onPermissionsSuccess() {
                if (mCCBarLeyManager != null) {

                    mCCBarLeyManager.acceptTeacherInvite(new CCBarLeyCallBack<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            mRetryedCount = 0;
                            LoggerUtils.d("receiveInvite acceptTeacherInvite.onSuccess");
                        }

                        @Override
                        public void onFailure(String s) {
                            LoggerUtils.d("receiveInvite acceptTeacherInvite.onFailure msg = " + s);
                            // Only status 4 retries. With MAX_RETRY_COUNT 2, the third failure
                            // resets the counter and calls onHandsDown. Any other status just
                            // resets the counter.
                            if (BokeCCBizUtil.getInstance().onGetCurrentLianmaiStatus() == 4) {
                                if (mRetryedCount < MAX_RETRY_COUNT) {
                                    ++mRetryedCount;
                                    receiveInvite();
                                } else {
                                    mRetryedCount = 0;
                                    onHandsDown();
                                }
                            } else {
                                mRetryedCount = 0;
                            }
                        }
                    });
                }
            }

            @Override
            public void onPermissionsFailed(boolean permanently) {
                // Refusing mic permission answers the invite by leaving the queue through
                // hands-down.
                onHandsDown();
            }
        }, Manifest.permission.RECORD_AUDIO);
    }

    private CCBarLeyManager.OnQueueMaiUpdateListener mOnQueueMaiUpdateListener = new CCBarLeyManager.OnQueueMaiUpdateListener() {
        @Override
        public void onUpdateBarLeyStatus(ArrayList<CCUser> ccUsers) {
            // Ignored without a list, an SDK manager or a context.
            if (ccUsers == null || mSDKManager == null || mContext == null) {
                return;
            }
            for (CCUser user : ccUsers) {
                // Only the first entry whose non-empty user id equals the own id is used; the loop
                // stops there.
                if (user != null && !TextUtils.isEmpty(user.getUserId()) && user.getUserId().equals(mSDKManager.getUserId())) {
                    int status = user.getLianmaiStatus();
                    handleMaiStatusUpdate(status);
                    break;
                }
            }
        }
    };

    /**
     * Applies the own lianmai status on the main thread and skips it if the context is gone.
     * Values 1, 0, 2 and 3 are handled; any other value, 4 included, has no case and changes
     * nothing.
     */
    private void handleMaiStatusUpdate(final int newMaiStatus) {
        LoggerUtils.d("handleMaiStatusUpdate newMaiStatus = " + newMaiStatus);
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mContext == null) {
                    return;
                }
                switch (newMaiStatus) {
                    case 1:
                        // Status 1 reports hand-up true and closes camera, then mic.
                        if (CallbackManager.getInstance().interactiveStatusCallback != null) {
                            CallbackManager.getInstance().interactiveStatusCallback.onHandUpResult(true);
                        }
                        onOpenLocalCamera(false);
                        onOpenLocalMic(false);
                        break;

                    case 0:
                        // Status 0 resets both devices to NO_USE or NO_HAVE by permission before
                        // broadcasting, then reports hand-up false and closes both devices.
                        if (mSDKManager != null && mSDKManager.mDeviceStatusModel != null && mContext != null) {
                            mSDKManager.mDeviceStatusModel.mc = getHasMicPermission() ? DeviceStatusEnum.NO_USE.getCode() : DeviceStatusEnum.NO_HAVE.getCode();
                            mSDKManager.mDeviceStatusModel.camera = getHasCameraPermission() ? DeviceStatusEnum.NO_USE.getCode() : DeviceStatusEnum.NO_HAVE.getCode();
                        }
                        BokeCCBizUtil.getInstance().sendDeviceStatus();
                        if (CallbackManager.getInstance().interactiveStatusCallback != null) {
                            CallbackManager.getInstance().interactiveStatusCallback.onHandUpResult(false);
                        }
                        onOpenLocalCamera(false);
                        onOpenLocalMic(false);
                        LogUtils.d("onDownMai mStreamSwitchTipsDialog = " + mStreamSwitchTipsDialog + " isVisible = " + (mStreamSwitchTipsDialog == null ? "" : mStreamSwitchTipsDialog.isShowing()));

                        // If the switch dialog is still showing, it is dismissed, and the success
                        // view appears 200 ms later. new Handler() binds to this runnable's
                        // thread, which is the main thread.
                        if (mStreamSwitchTipsDialog != null && mStreamSwitchTipsDialog.isShowing()) {
                            mStreamSwitchTipsDialog.dismiss();
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    View view = LayoutInflater.from(mContext).inflate(R.layout.layout_stream_switch_success, null);
                                    ToastUtils.getInstance().showView(view, "", 3000, Gravity.CENTER);
                                }
                            }, 200);
                        }

                        break;

                    case 2:
                        // Status 2 closes mic, then camera, and reports hand-up false.
                        onOpenLocalMic(false);
                        onOpenLocalCamera(false);
                        if (CallbackManager.getInstance().interactiveStatusCallback != null) {
                            CallbackManager.getInstance().interactiveStatusCallback.onHandUpResult(false);
                        }
                        break;

                    case 3:
                        // Status 3 reports hand-up false and recomputes each device from
                        // mBaseAVManager's open state and permission. Example: camera open with
                        // permission gives USE, closed with permission gives NO_USE, and no
                        // permission gives NO_HAVE whatever the open state.
                        if (CallbackManager.getInstance().interactiveStatusCallback != null) {
                            CallbackManager.getInstance().interactiveStatusCallback.onHandUpResult(false);
                        }

                        if (mSDKManager != null && mSDKManager.mDeviceStatusModel != null && mBaseAVManager != null && mContext != null) {
                            mSDKManager.mDeviceStatusModel.camera =
                                    mBaseAVManager.onGetCurrentCameraOpen() && getHasCameraPermission() ?
                                            DeviceStatusEnum.USE.getCode() :
                                            getHasCameraPermission() ? DeviceStatusEnum.NO_USE.getCode() :
                                                    DeviceStatusEnum.NO_HAVE.getCode();
                            mSDKManager.mDeviceStatusModel.mc =
                                    mBaseAVManager.onGetCurrentMicOpen() && getHasMicPermission() ?
                                            DeviceStatusEnum.USE.getCode() :
                                            getHasMicPermission() ? DeviceStatusEnum.NO_USE.getCode() :
                                                    DeviceStatusEnum.NO_HAVE.getCode();
                            BokeCCBizUtil.getInstance().sendDeviceStatus();
                        }
                        break;
                }
            }
        });
    }

    public synchronized void attachStream2SurfaceView(final CCStream stream) {
        // The synchronized lock is held only while posting. The view work runs later on the main
        // thread. A null stream is ignored.
        LoggerUtils.d("attachStream2SurfaceView stream = " + stream);
        if (stream == null) {
            return;
        }
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    initRemoteVideoView(stream);
                    if (CallbackManager.getInstance().remoteVideoCallback != null) {
                        // The host is asked to remove and re-add the remote view only when the
                        // view has no parent. An already attached view is just made visible.
                        if (mRemoteSurfaceView.getParent() == null) {
                            CallbackManager.getInstance().remoteVideoCallback.onRemoveRemoteView();
                            CallbackManager.getInstance().remoteVideoCallback.onAddRemoteView();
                        }
                    }
                    mRemoteSurfaceView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                    LoggerUtils.e("attachStream2SurfaceView catch.e = " + e.getMessage());
                }
            }
        });
    }

    private synchronized void subscribeStream(final SubscribeRemoteStream stream) {
        // Needs a client and a stream with a remote part.
        if (mCCAtlasClient == null) {
            return;
        }
        if (stream == null || stream.getRemoteStream() == null) {
            return;
        }
        LoggerUtils.d("subscribeStream userId = " + stream.getUserId());
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Subscribes on the main thread with the mode from getStreamPlayViewMode. On
                    // success the original SubscribeRemoteStream is handled, and the returned
                    // CCStream is only logged. Failures are only logged.
                    mCCAtlasClient.SubscribeStream(stream.getRemoteStream(),
                            getStreamPlayViewMode(stream),
                            new CCAtlasCallBack<CCStream>() {

                                @Override
                                public void onSuccess(CCStream ccStream) {
                                    LoggerUtils.d("SubscribeStream.onSuccess ccStream = " + ccStream);
                                    handleSubscribedStream(stream);
                                }

                                @Override
                                public void onFailure(int code, String msg) {
                                    LoggerUtils.d(String.format(TAG + " SubscribeStream.onFailure code = %1d , msg = %2s", code, msg));
                                }
                            });
                } catch (Exception e) {
                    LoggerUtils.d("subscribeStream catch.e = " + e.getMessage());
                }
            }
        });
    }

    private void handleRemovedStream(final SubscribeRemoteStream stream) {
        LoggerUtils.d("handleRemovedStream");
        // The stream is detached and unsubscribed without a callback. Any exception in the method
        // is caught and logged.
        try {
            stream.detach();
            mCCAtlasClient.unSubscribeStream(stream.getRemoteStream(), null);
            //1.老师或者助教下麦  2.老师或者助教关闭摄像头
            // role 4: assistant
            if (stream.getUserRole() == 4) {
                // For an assistant, only the stored stream is cleared, and the model is saved
                // back. If nothing else needs showing, the host is told the teacher left when no
                // teacher is in the room, or the teacher camera is off otherwise.
                if (BokeCCBizUtil.getInstance().getAssistantClassStatusModel(stream.getUserId()) != null) {
                    UserClassStatusModel model = BokeCCBizUtil.getInstance().getAssistantClassStatusModel(stream.getUserId());
                    if (model != null) {
                        model.object = null;
                        BokeCCBizUtil.getInstance().saveAssistantClassStatusModel(stream.getUserId(), model);
                        if (!getHasNeedShowRemoteStream()) {
                            if (CallbackManager.getInstance().remoteVideoCallback != null) {
                                if (!getTeacherInRoom()) {
                                    CallbackManager.getInstance().remoteVideoCallback.onTeacherLeaveClassroom();
                                } else {
                                    CallbackManager.getInstance().remoteVideoCallback.onTeacherSwitchSelfCamera(false);
                                }
                            }
                        }
                    }
                }
            } else if (stream.getRemoteStream().isScreenStream()) {
                // This check runs only for non-assistant streams and comes before the role-0
                // branch, so a teacher's screen stream lands here and leaves the teacher model
                // unchanged.
                mCurrentIsScreenShare = false;
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (CallbackManager.getInstance().courseCallback != null) {
                            CallbackManager.getInstance().courseCallback.onSetScreenShareStatus(false);
                        }
                    }
                });
            } else if (stream.getUserRole() == 0) {
                // This expects mTeacherClassStatusModel to be set. The teacher's stream is cleared
                // and the camera marked NO_USE. The host hears the teacher left only if no
                // assistant is publishing a camera.
                BokeCCBizUtil.getInstance().mTeacherClassStatusModel.object = null;
                if (BokeCCBizUtil.getInstance().mTeacherClassStatusModel.deviceStatusModel != null) {
                    BokeCCBizUtil.getInstance().mTeacherClassStatusModel.deviceStatusModel.camera = DeviceStatusEnum.NO_USE.getCode();
                }
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (BokeCCBizUtil.getInstance().getHasAssistantOpenCameraAndPublish() == null) {
                            if (CallbackManager.getInstance().remoteVideoCallback != null) {
                                CallbackManager.getInstance().remoteVideoCallback.onTeacherLeaveClassroom();
                            }
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            LoggerUtils.d("handleRemovedStream catch.e = " + e.getMessage());
        }
    }

    private void handleSubscribedStream(SubscribeRemoteStream stream) {
        if (stream == null) {
            return;
        }
        LoggerUtils.d("handleSubscribedStream userId = " + stream.getUserId() + ",role = " + stream.getUserRole());
        // Role 1 is handled only for screen streams, and a non-screen role-1 stream does nothing.
        // Roles other than 0, 1 and 4 are ignored.
        switch (stream.getUserRole()) {
            case 1:
                if (stream.getRemoteStream() != null && stream.getRemoteStream().isScreenStream()) {
                    initScreenShareVideoView(stream.getRemoteStream());
                    mCurrentIsScreenShare = true;
                    if (CallbackManager.getInstance().courseCallback != null) {
                        CallbackManager.getInstance().courseCallback.onSetScreenShareStatus(true);
                    }
                }
                break;
            //老师和助教
            case 0:
            case 4:
                if (stream.getUserRole() == 0) {
                    // The teacher stream is always stored, but it is shown only when the teacher's
                    // recorded camera is USE.
                    BokeCCBizUtil.getInstance().mTeacherClassStatusModel.object = stream.getRemoteStream();
                    if (BokeCCBizUtil.getInstance().mTeacherClassStatusModel.deviceStatusModel != null &&
                            BokeCCBizUtil.getInstance().mTeacherClassStatusModel.deviceStatusModel.camera == DeviceStatusEnum.USE.getCode()) {
                        attachStream2SurfaceView(stream.getRemoteStream());
                    }
                } else {
                    // An assistant model is created on first sight with the stream's user id. It
                    // is saved with the stream, and the stream is shown only if that model's
                    // camera is USE, which a new model has no device status for.
                    UserClassStatusModel model = BokeCCBizUtil.getInstance().getAssistantClassStatusModel(stream.getUserId());
                    if (model == null) {
                        model = new UserClassStatusModel();
                        model.userId = stream.getUserId();
                    }
                    model.object = stream.getRemoteStream();
                    BokeCCBizUtil.getInstance().saveAssistantClassStatusModel(stream.getUserId(), model);
                    if (model.deviceStatusModel != null &&
                            model.deviceStatusModel.camera == DeviceStatusEnum.USE.getCode()) {
                        attachStream2SurfaceView(stream.getRemoteStream());
                    }
                }
                break;
        }
    }

    @Override
    public View onGetLocalVideoView() {
        // The view getters return the cached fields as they are, so each is null until its view
        // was first set.
        return mLocalSurfaceView;
    }

    @Override
    public View onGetRemoteVideoView() {
        return mRemoteSurfaceView;
    }

    @Override
    public View onGetScreenVideoView() {
        return mScreenShareSurfaceView;
    }

    @Override
    public View onGetMediaPlayVideoView() {
        return mMediaPlayView;
    }

    @Override
    public boolean onGetCurrentInsertMediaPlaying() {
        // False when no player exists yet.
        if (mMediaPlayView != null) {
            return mMediaPlayView.isPlaying();
        }
        return false;
    }

    @Override
    public void onInsertMediaPause() {
        // Base state is updated first, then the player is paused if it exists.
        super.onInsertMediaPause();
        if (mMediaPlayView != null) {
            mMediaPlayView.pause();
        }
    }

    @Override
    public boolean onGetCurrentPublishStatus() {
        // Counted as publishing only in lianmai status 3.
        return BokeCCBizUtil.getInstance().onGetCurrentLianmaiStatus() == 3;
    }

    private boolean getIsSpecialModelAppOrientation() {
        // Matches Build.MODEL against fixed substrings. String.contains is case-sensitive, so each
        // letter-case spelling has to be listed to match. An empty or null model gives false.
        String model = Build.MODEL;
        if (!TextUtils.isEmpty(model)) {
            if (model.contains("nextclass") || model.contains("F1A600")
                    || model.contains("XSJR1")
                    || model.contains("xstv-848")
                    || model.contains("BAH2-AL10")
                    || model.contains("K5")
                    || model.contains("MI PAD 4")
                    || model.contains("mi pad 4")
                    || model.contains("MI-PAD-4")
                    || model.contains("mi-pad-4")
                    || model.contains("MiPad4")
                    || model.contains("MI PAD4")) {
                return true;

            }
        }
        return false;
    }

    private void checkCurrentMediaState() {
        LoggerUtils.d("checkCurrentMediaState");
        // Without a client or interact bean the method returns early, and in that case the sync
        // and interlude listeners below are never registered.
        if (mCCAtlasClient == null || mCCAtlasClient.getInteractBean() == null) {
            return;
        }
        mPlatformMediaModel.videoUrl = mCCAtlasClient.getIntercutVideoUrl();
        mPlatformMediaModel.audioUrl = mCCAtlasClient.getIntercutAudioUrl();
        // With neither an intercut video URL nor an audio URL, the teacher is taken as not
        // playing.
        if (TextUtils.isEmpty(mPlatformMediaModel.videoUrl) && TextUtils.isEmpty(mPlatformMediaModel.audioUrl)) {
            mPlatformMediaModel.teacherPlayStatus = false;
        } else {
            // Video wins when both URLs exist. The matching JSON from the interact bean decides
            // playing: a "status" of "1" means playing, and a missing key leaves status null,
            // which means not playing. A null JSON object leaves teacherPlayStatus unchanged.
            mPlatformMediaModel.currentIsPlayVideo = !TextUtils.isEmpty(mPlatformMediaModel.videoUrl);
            JSONObject jsonObject = mPlatformMediaModel.currentIsPlayVideo ? mCCAtlasClient.getInteractBean().getVideo() : mCCAtlasClient.getInteractBean().getAudio();
            if (jsonObject != null) {
                String status = null;
                try {
                    status = jsonObject.getString("status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mPlatformMediaModel.teacherPlayStatus = status != null && "1".equals(status);
            }
        }
        if (mPlatformMediaModel.teacherPlayStatus) {
            // Playback of already-running media starts at once. For audio, the insert-audio status
            // is also set, since playMedia reports only the video flag.
            playMedia(mPlatformMediaModel.currentIsPlayVideo ? mPlatformMediaModel.videoUrl : mPlatformMediaModel.audioUrl, mPlatformMediaModel.currentIsPlayVideo);
            if (CallbackManager.getInstance().courseCallback != null && !mPlatformMediaModel.currentIsPlayVideo) {
                CallbackManager.getInstance().courseCallback.onSetInsertAudioStatus(true);
            }
        }
        mCCAtlasClient.setOnMediaSyncListener(new OnMediaSyncListener() {
            @Override
            public void OnMediaSync(JSONObject jsonObject) {
                LogUtils.d("setOnMediaSyncListener = " + jsonObject.toString());
                try {
                    JSONObject object = jsonObject.getJSONObject("data");
                    String currentTime = object.getString("current_time");
                    if (mMediaPlayView != null && mMediaPlayView.isPlaying()) {
                        // The server time is in seconds and the player position in milliseconds,
                        // divided by 1000. Example: current_time "12.5" with position 9000 ms
                        // gives a drift of 3.5, which is at least 3, so the player seeks to 12500
                        // ms. Smaller drifts are left alone.
                        float diff = (Float.parseFloat(currentTime) - mMediaPlayView.getCurrentPosition() / 1000);
                        if (Math.abs(diff) >= 3) {
                            mMediaPlayView.seekTo((int) (object.getDouble("current_time") * 1000));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mCCAtlasClient.setOnInterludeMediaListener(mOnInterludeMediaListener);
    }

    /**
     * Text of the last interlude message handled. An identical message repeated by the server is
     * skipped.
     */
    private String mInterludeMediaJsonObject;
    private OnInterludeMediaListener mOnInterludeMediaListener = new OnInterludeMediaListener() {
        @Override
        public void onInterlude(final JSONObject jsonObject) {
            if (jsonObject == null) {
                return;
            }
            // A message is recorded and handled only while a context exists. A duplicate of the
            // last message does nothing.
            if (mInterludeMediaJsonObject == null || !mInterludeMediaJsonObject.equals(jsonObject.toString())) {
                if (mContext != null) {
                    mInterludeMediaJsonObject = jsonObject.toString();
                    LoggerUtils.d("OnInterludeMediaListener.onInterlude jsonObject = " + jsonObject.toString());
                    String type = null;
                    String handler = null;
                    try {
                        // A missing "type" or "handler" becomes an empty string. A JSON error
                        // leaves it null, and then the message is ignored.
                        if (jsonObject.has("type")) {
                            type = jsonObject.getString("type");
                        } else {
                            type = "";
                        }
                        if (jsonObject.has("handler")) {
                            handler = jsonObject.getString("handler");
                        } else {
                            handler = "";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (type != null && handler != null) {
                        // "init" prepares new media and does not start it: it stores the type,
                        // marks playback off, stops the player on the main thread and records the
                        // src for the matching kind. A later "play" starts it.
                        if (handler.equalsIgnoreCase("init")) {
                            mPlatformMediaModel.type = type;
                            mPlatformMediaModel.currentPlayStatus = false;
                            ThreadUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mMediaPlayView != null) {
                                        mMediaPlayView.stop();
                                    }
                                }
                            });
                            //根据type字段判断当前是否播放视频
                            mPlatformMediaModel.currentIsPlayVideo = type.equals("videoMedia");
                            // Only the URL for the current kind is replaced. A JSON error leaves
                            // the previous URL in place.
                            try {
                                if (mPlatformMediaModel.currentIsPlayVideo) {
                                    JSONObject object = jsonObject.getJSONObject("msg");
                                    mPlatformMediaModel.videoUrl = object.getString("src");
                                } else {
                                    JSONObject object = jsonObject.getJSONObject("msg");
                                    mPlatformMediaModel.audioUrl = object.getString("src");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Other handlers apply only when their type matches the stored type,
                            // or when no type has been stored yet.
                            if (type.equals(mPlatformMediaModel.type) || TextUtils.isEmpty(mPlatformMediaModel.type)) {
                                switch (handler) {
                                    case "play":
                                        ThreadUtils.runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Play creates the player if needed and marks both
                                                // play flags. A paused player resumes from its
                                                // position; otherwise playMedia loads the URL, which
                                                // does nothing if the URL is empty, though the
                                                // statuses are still reported.
                                                initMediaView();
                                                mPlatformMediaModel.teacherPlayStatus = true;
                                                mPlatformMediaModel.currentPlayStatus = true;
                                                // resume if the player is paused, otherwise start from the url
                                                if (mMediaPlayView.getState() == 4) {
                                                    if (CallbackManager.getInstance().courseCallback != null) {
                                                        if (mPlatformMediaModel.currentIsPlayVideo) {
                                                            CallbackManager.getInstance().courseCallback.onSetInsertMediaStatus(true);
                                                        } else {
                                                            CallbackManager.getInstance().courseCallback.onSetInsertAudioStatus(true);
                                                        }
                                                    }
                                                    mMediaPlayView.start();
                                                } else {
                                                    playMedia(mPlatformMediaModel.currentIsPlayVideo ? mPlatformMediaModel.videoUrl : mPlatformMediaModel.audioUrl, mPlatformMediaModel.currentIsPlayVideo);
                                                    if (CallbackManager.getInstance().courseCallback != null) {
                                                        CallbackManager.getInstance().courseCallback.onSetInsertMediaStatus(mPlatformMediaModel.currentIsPlayVideo);
                                                        CallbackManager.getInstance().courseCallback.onSetInsertAudioStatus(!mPlatformMediaModel.currentIsPlayVideo);
                                                    }
                                                }
                                            }
                                        });
                                        break;

                                    case "pause":
                                        ThreadUtils.runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Pause keeps the player's position, so a later
                                                // "play" can resume through the paused-state check.
                                                mPlatformMediaModel.teacherPlayStatus = false;
                                                mPlatformMediaModel.currentPlayStatus = false;
                                                if (mMediaPlayView != null) {
                                                    mMediaPlayView.pause();
                                                }
                                                if (CallbackManager.getInstance().courseCallback != null) {
                                                    CallbackManager.getInstance().courseCallback.onSetInsertMediaStatus(false);
                                                    CallbackManager.getInstance().courseCallback.onSetInsertAudioStatus(false);
                                                }
                                            }
                                        });
                                        break;

                                    case "close":
                                        ThreadUtils.runOnMainThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Close stops the player instead of pausing, so the
                                                // next "play" reloads the URL through playMedia.
                                                mPlatformMediaModel.teacherPlayStatus = false;
                                                mPlatformMediaModel.currentPlayStatus = false;
                                                if (mMediaPlayView != null) {
                                                    mMediaPlayView.stop();
                                                }
                                                if (CallbackManager.getInstance().courseCallback != null) {
                                                    CallbackManager.getInstance().courseCallback.onSetInsertMediaStatus(false);
                                                    CallbackManager.getInstance().courseCallback.onSetInsertAudioStatus(false);
                                                }
                                            }
                                        });
                                        break;

                                    case "timeupdate":
                                        // msg.time is in seconds and becomes milliseconds.
                                        // Example: 4.25 gives 4250. On a JSON error time stays -1
                                        // and no seek happens. This case is not posted to the main
                                        // thread.
                                        long time = -1;
                                        try {
                                            JSONObject object = jsonObject.getJSONObject("msg");
                                            time = (int) (object.getDouble("time") * 1000);
                                        } catch (JSONException e) {
                                        }
                                        if (time >= 0 && mMediaPlayView != null) {
                                            mMediaPlayView.seekTo((int) time);
                                        }
                                        break;
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    private void playMedia(String mediaUrl, boolean isVideo) {
        LoggerUtils.d("playMedia mediaUrl = " + mediaUrl + ",isVideo = " + isVideo);
        // Does nothing for an empty or null URL. Otherwise it sets a new data source, starts it,
        // and reports the video flag, which is false for audio.
        if (!TextUtils.isEmpty(mediaUrl)) {
            initMediaView();
            DataSource dataSource = new DataSource(mediaUrl);
            mMediaPlayView.setDataSource(dataSource);
            mMediaPlayView.start();
            if (CallbackManager.getInstance().courseCallback != null) {
                CallbackManager.getInstance().courseCallback.onSetInsertMediaStatus(isVideo);
            }
        }
    }

    private void initMediaView() {
        // Built once and only when a context exists. Later calls keep the same player.
        if (mMediaPlayView == null && mContext != null) {
            mMediaPlayView = new BaseVideoView(mContext);
            mMediaPlayView.setBackgroundColor(Color.BLACK);
            mMediaPlayView.setTag("TAG_MEDIA_VIEW");
        }
    }

    private OnMediaListener mOnMediaListener = new OnMediaListener() {
        @Override
        public void onAudio(final String userId, final boolean isAllowAudio, final boolean isSelf) {
            LoggerUtils.d("onAudio userId = " + userId + " isAllowVideo = " + isAllowAudio + " isSelf = " + isSelf + " mCanEnterOnMediaListener = " + mCanEnterOnMediaListener);
            // A quick gate check runs here, and the full check is repeated on the main thread,
            // because the gate and the context can change before the runnable runs.
            if (!mCanEnterOnMediaListener || mContext == null) {
                return;
            }
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Applied only for the own user while on the mic (status 3) and with some
                    // device already open. Then mOpenMic, the mic UI and the mic status follow the
                    // pushed value, and the status is broadcast.
                    if (mCanEnterOnMediaListener && mContext != null && mSDKManager != null && userId.equals(mSDKManager.getUserId()) && BokeCCBizUtil.getInstance().onGetCurrentLianmaiStatus() == 3 && (BokeCCAVManager.this.onGetCurrentMicOpen() || BokeCCAVManager.this.onGetCurrentCameraOpen())) {
                        mOpenMic = isAllowAudio;
                        BokeCCAVManager.this.onUpdateMCUI(isAllowAudio);
                        BokeCCBizUtil.getInstance().updateMCStatus(isAllowAudio);
                        BokeCCBizUtil.getInstance().sendDeviceStatus();
                        // With audio disallowed and the camera closed, nothing is left to publish,
                        // so hands-down is requested.
                        if (!isAllowAudio && !onGetCurrentCameraOpen()) {
                            onHandsDown();
                        }
                    }
                }
            });
        }

        @Override
        public void onVideo(final String userId, final boolean isAllowVideo, final boolean isSelf) {
            LoggerUtils.d("onVideo userId = " + userId + " isAllowVideo = " + isAllowVideo + " isSelf = " + isSelf + " mCanEnterOnMediaListener = " + mCanEnterOnMediaListener);
            if (!mCanEnterOnMediaListener || mContext == null) {
                return;
            }
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Same conditions as onAudio, but for video. mOpenCamera follows the pushed
                    // value.
                    if (mCanEnterOnMediaListener && mContext != null && mSDKManager != null && userId.equals(mSDKManager.getUserId()) && BokeCCBizUtil.getInstance().onGetCurrentLianmaiStatus() == 3 && (BokeCCAVManager.this.onGetCurrentMicOpen() || BokeCCAVManager.this.onGetCurrentCameraOpen())) {
                        mOpenCamera = isAllowVideo;
                        // Orientation is adjusted only on the table activity when video is
                        // allowed: special models get setAppOrientation(0), others
                        // setAppOrientation(false).
                        if (mCCAtlasClient != null && mContext != null && mContext instanceof ClassroomTableActivity && isAllowVideo) {
                            if (getIsSpecialModelAppOrientation()) {
                                mCCAtlasClient.setAppOrientation(0);
                            } else if (mContext instanceof ClassroomTableActivity) {
                                mCCAtlasClient.setAppOrientation(false);
                            }
                        }
                        BokeCCAVManager.this.onUpdateCameraUI(isAllowVideo);
                        BokeCCBizUtil.getInstance().updateCameraStatus(isAllowVideo);
                        BokeCCBizUtil.getInstance().sendDeviceStatus();
                        // With video disallowed and the mic closed, hands-down is requested.
                        if (!isAllowVideo && !onGetCurrentMicOpen()) {
                            onHandsDown();
                        }
                    }
                }
            });
        }
    };

    private View getStreamSwitchSuccessView() {
        // Inflates a new view with no parent on each call, so every toast gets its own view.
        View promptView = LayoutInflater.from(mContext).inflate(R.layout.layout_stream_switch_success, null);
        return promptView;
    }
}
