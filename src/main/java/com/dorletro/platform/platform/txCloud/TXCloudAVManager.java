/*
 * Wraps the TRTCCloud real-time audio/video SDK for a classroom: it enters the room, turns SDK
 * user events into view and callback changes, and tears the session down. The init method looks up
 * the TXCloudManager through CallbackManager, reads the room info from it, configures the shared
 * TRTCCloud instance and enters the room. Remote users are sorted by substrings of their user id
 * into screen share, media play, or teacher/assistant video views; other users' audio goes to the
 * classmate callback. Video and audio availability events that arrive before the SDK reports init
 * success are buffered in two maps and replayed once all modules finish initializing. Release runs
 * in two steps: onRelease asks the SDK to exit the room, and onExitRoomResult destroys the shared
 * instance and reports release.
 */
package com.dorletro.platform.platform.txCloud;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;

import com.dorletro.platform.R;
import com.dorletro.platform.model.IdentityEnum;
import com.dorletro.platform.model.websocket.RoomInfoBodyModel;
import com.dorletro.platform.platform.base.ClassroomBaseAVManager;
import com.dorletro.platform.platform.publics.CallbackManager;
import com.syvaNo.util.LogUtils;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 腾讯云实时音视频sdk封装
 */
public class TXCloudAVManager extends ClassroomBaseAVManager {

    /**
    * 腾讯音视频控制
    */
    private TRTCCloud mTRTCCloud;

    /**
     *本地视频view
     */
    private TXCloudVideoView mLocalVideoView;

    /**
     * 远端视频
     */
    private TXCloudVideoView mRemoteVideoView;

    /**
     * 屏幕分享视频view
     */
    private TXCloudVideoView mScreenShareVideoView;

    /**
     * 媒体播放view
     */
    private TXCloudVideoView mMediaPlayVideoView;

    /**
     * 音视频回调
     */
    private MyTRCTCloudListener mMyTRCTCloudListener;

    /**
     * 房间信息model
     */
    private RoomInfoBodyModel mRoomInfoBodyModel;

    /**
     * 腾讯云sdk管理
     */
    private TXCloudManager mTXCloudManager;

    /**
     * 临时保存收到的视频信息状态集合
     */
    private HashMap<String, Boolean> mSaveVideoAvailableMap;

    /**
     * 临时保存收到的音频信息状态集合
     */
    private HashMap<String, Boolean> mSaveAudioAvailableMap;

    /**
     * 屏幕分享包含的key
     */
    private final String SCREEN_SHARE_CONTAINS_KEY = "desktop_share";

    /**
     * 媒体播放包含的key
     */
    private final String MEDIA_PLAY_CONTAINS_KEY = "media_play";

    /**
     * 当前加入的音视频id
     */
    private String mCurrentInsertMediaId;

    /**
     * 初始化
     *
     * @param context
     */
    @Override
    public void init(Context context) {
        super.init(context);
        // The manager is taken only if the registered SDK callback is a TXCloudManager; otherwise
        // mTXCloudManager stays null and init ends with a failed result.
        if (CallbackManager.getInstance().SDKManagerCallback != null
                && (CallbackManager.getInstance().SDKManagerCallback instanceof TXCloudManager)) {
            mTXCloudManager = (TXCloudManager) CallbackManager.getInstance().SDKManagerCallback;
        }
        if (mTXCloudManager != null) {
            mRoomInfoBodyModel = mTXCloudManager.getRoomInfoModel();
        }

        /*****************************初始化tx_cloud音视频控制******************************/
        if (mMyTRCTCloudListener == null) {
            // The listener and the SDK instance are created only once, so calling init again
            // reuses them but still reapplies the settings below.
            mMyTRCTCloudListener = new MyTRCTCloudListener(this);
        }
        if (mTRTCCloud == null) {
            mTRTCCloud = TRTCCloud.sharedInstance(context);
        }
        // 监听方向变化
        mTRTCCloud.setGSensorMode(TRTCCloudDef.TRTC_GSENSOR_MODE_UIFIXLAYOUT);
        // Sets the local view fill mode with the literal 0, while the screen share and media play
        // views below are set to TRTC_VIDEO_RENDER_MODE_FIT.
        mTRTCCloud.setLocalViewFillMode(0);

        // 注册监听回调
        mTRTCCloud.setListener(mMyTRCTCloudListener);

        // 设置视频质量，横屏与竖屏使用不同分辨率
        TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
        // The orientation is read once here, so the encoder resolution (106 in landscape, 60
        // otherwise) does not follow later rotations unless init runs again.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            encParam.videoResolution = 106;
        } else {
            encParam.videoResolution = 60;
        }
        mTRTCCloud.setVideoEncoderParam(encParam);

        // 创建房间
        if(mTXCloudManager != null && mRoomInfoBodyModel != null) {
            try{
                // Integer.valueOf throws NumberFormatException for a null or non-numeric appId;
                // the catch below turns that into a failed init result.
                int sdkAppId = Integer.valueOf(mRoomInfoBodyModel.appId);
                setUserId(mTXCloudManager.getUserId());
                TRTCCloudDef.TRTCParams mParams = new TRTCCloudDef.TRTCParams();
                mParams.sdkAppId = sdkAppId;
                mParams.userId = mTXCloudManager.getUserId();
                mParams.userSig = mTXCloudManager.getUserSign();
                mParams.roomId = mTXCloudManager.getRoomIdWithInt();
                // On success no init result is reported here; the method returns straight after
                // enterRoom is called.
                mTRTCCloud.enterRoom(mParams, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);
                return;
            }catch (Exception e){
                onInitResult(false, -1, "sdkAppId error");
                return;
            }
        }
        // Reached when either the manager or the room info model is missing.
        onInitResult(false, -1, "sdkAppId error");
    }

    /**
     * 所有模块初始化完成
     */
    @Override
    public void onAllModuleInitFinished() {
        super.onAllModuleInitFinished();
        LogUtils.d(this.getClass().getSimpleName() + ".onAllModuleInitFinished " + "mSaveVideoAvailableMap = "
                + mSaveVideoAvailableMap + " mSaveAudioAvailableMap = " + mSaveAudioAvailableMap);
        // Replays buffered states. Because put overwrote earlier values, each user id is replayed
        // once with its latest state, and HashMap order means users may be replayed in any order.
        if (mSaveVideoAvailableMap != null) {
            Iterator<Map.Entry<String, Boolean>> it = mSaveVideoAvailableMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Boolean> entry = it.next();
                onUserVideoAvailable(entry.getKey(), entry.getValue());
                // Removing each entry after it is handled empties the map, so a later call replays
                // nothing twice.
                it.remove();
            }
        }
        if (mSaveAudioAvailableMap != null) {
            Iterator<Map.Entry<String, Boolean>> it = mSaveAudioAvailableMap.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Boolean> entry = it.next();
                onUserAudioAvailable(entry.getKey(), entry.getValue());
                it.remove();
            }
        }
    }

    /**
     * 用户视频状态回调，屏幕分享、媒体、teacher
     * @param userId
     * @param available
     */
    public void onUserVideoAvailable(String userId, boolean available) {
        // Events with an empty user id or no SDK callback are dropped and are not buffered.
        if (CallbackManager.getInstance().SDKManagerCallback == null || TextUtils.isEmpty(userId)) {
            return;
        }
        // sdk未初始化完成时先保存，待所有模块初始化完成后再处理
        if(!CallbackManager.getInstance().SDKManagerCallback.onGetSDKInitResult()) {
            // The map is created lazily, so it stays null if every event arrives after init
            // success.
            if(mSaveVideoAvailableMap == null) {
                mSaveVideoAvailableMap = new HashMap<>();
            }
            mSaveVideoAvailableMap.put(userId, available);
            return;
        }
        View user_view = null;
        // The screen share key is checked before the media key, so an id containing both, e.g.
        // "x_desktop_share_media_play", is treated as screen share.
        if (userId.contains(SCREEN_SHARE_CONTAINS_KEY)) {//屏幕分享
            if (available) {
                initScreenShareVideoView();
                user_view = mScreenShareVideoView;
                // Fill mode is set per user id before startRemoteView is called at the end of the
                // method.
                mTRTCCloud.setRemoteViewFillMode(userId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);
            } else {
                if (CallbackManager.getInstance().courseCallback != null) {
                    CallbackManager.getInstance().courseCallback.onSetScreenShareStatus(false);
                    // The flag is cleared only when a course callback exists; it is set back to
                    // true in onFirstVideoFrame.
                    mCurrentIsScreenShare = false;
                }
            }
        } else if (userId.contains(MEDIA_PLAY_CONTAINS_KEY)) {//播放影音
            if (available) {
                initMediaPlayVideoView();
                user_view = mMediaPlayVideoView;
                mTRTCCloud.setRemoteViewFillMode(userId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FIT);
                // Remembering the media id lets onMutedInsertMediaAudio mute this stream later.
                mCurrentInsertMediaId = userId;
            } else {
                if (CallbackManager.getInstance().courseCallback != null) {
                    // As with screen share, the id is cleared only when a course callback is
                    // registered.
                    mCurrentInsertMediaId = "";
                    CallbackManager.getInstance().courseCallback.onSetInsertMediaStatus(false);
                }
            }
        } else {
            // Users who are neither teacher nor assistant leave user_view null, so their video is
            // never rendered, though a false event still reaches stopRemoteView below.
            IdentityEnum identityEnum = mTXCloudManager.getUserIdentityEnum(userId);
            if (identityEnum != null && (identityEnum == IdentityEnum.TEACHER || identityEnum == IdentityEnum.ASSISTANT)) {
                if (available) {
                    initRemoteVideoView();
                    user_view = mRemoteVideoView;
                } else {
                    if (CallbackManager.getInstance().remoteVideoCallback != null) {
                        CallbackManager.getInstance().remoteVideoCallback.onRemoveRemoteView();
                        CallbackManager.getInstance().remoteVideoCallback.onTeacherSwitchSelfCamera(false);
                    }
                }
            }
        }

        // Stopping runs for every unavailable user, whatever branch matched above.
        if (!available) {
            mTRTCCloud.stopRemoteView(userId);
        } else {
            if (user_view != null) {
                ((TXCloudVideoView) user_view).setUserId(userId);
                ((TXCloudVideoView) user_view).clearLastFrame(true);
                // The view's user id is set and its last frame cleared before rendering starts, so
                // a reused view does not show the previous user's frame.
                mTRTCCloud.startRemoteView(userId, (TXCloudVideoView) user_view);
            }
        }
    }

    /**
     * 用户音频状态回调，音频课件、学生
     * @param userId
     * @param available
     */
    public void onUserAudioAvailable(String userId, boolean available) {
        // Same buffering as onUserVideoAvailable, kept in a separate map so audio and video states
        // do not overwrite each other.
        if (CallbackManager.getInstance().SDKManagerCallback == null || TextUtils.isEmpty(userId)) {
            return;
        }
        // sdk未初始化完成时先保存，待所有模块初始化完成后再处理
        if(!CallbackManager.getInstance().SDKManagerCallback.onGetSDKInitResult()) {
            if(mSaveAudioAvailableMap == null) {
                mSaveAudioAvailableMap = new HashMap<>();
            }
            mSaveAudioAvailableMap.put(userId, available);
            return;
        }
        // Unlike the video path, this returns early when the manager is missing, because
        // getCurrentMediaResType is read below.
        if (mTXCloudManager == null) {
            return;
        }
        // Media audio sets or clears the same mCurrentInsertMediaId used by the video path.
        if (userId.contains(MEDIA_PLAY_CONTAINS_KEY)) {//播放音频
            if (!available) {
                mCurrentInsertMediaId = "";
            } else {
                mCurrentInsertMediaId = userId;
            }
            if (CallbackManager.getInstance().courseCallback != null) {
                LogUtils.d("available = " + available + " mTXCloudManager.getCurrentMediaResType() == " +
                        "WebSocketConfig.RESOURSE_TYPE_AUDIO = " + (mTXCloudManager.getCurrentMediaResType() == 2));
                // Insert audio is reported as on only when the stream is available and the
                // resource type is 2; an unavailable stream always reports off.
                CallbackManager.getInstance().courseCallback.onSetInsertAudioStatus(available && (mTXCloudManager.getCurrentMediaResType() == 2));
            }
        } else {//学生
            // Any id without the media key is passed to the classmate callback as a user going on
            // or off the mic.
            if (CallbackManager.getInstance().classmateCallback != null) {
                CallbackManager.getInstance().classmateCallback.onUpMai(userId, available);
            }
        }
    }

    /**
     * 首个关键帧调用
     * @param userId
     */
    public void onFirstVideoFrame(String userId) {
        // An empty user id means the local camera's first frame; the camera is reported as on here
        // rather than when permission is granted in onOpenLocalCamera.
        if(TextUtils.isEmpty(userId)) {//本地
            LogUtils.d(mLocalVideoView + " getRotation() = " +mLocalVideoView.getRotation() + " getHasOverlappingRendering" + mLocalVideoView.getParent());
            onUpdateCameraStatus(true);
        }else if(userId.contains(SCREEN_SHARE_CONTAINS_KEY)){//屏幕分享

            // Screen share counts as active only once its first frame arrives, not when it becomes
            // available.
            mCurrentIsScreenShare = true;
            if (CallbackManager.getInstance().courseCallback != null) {
                CallbackManager.getInstance().courseCallback.onSetScreenShareStatus(true);
            }
        }else if(userId.contains(MEDIA_PLAY_CONTAINS_KEY)){//媒体播放
            if (CallbackManager.getInstance().courseCallback != null) {
                // Media video is reported only for resource type 3, and insert audio is switched
                // off at the same time so the two states are not shown together.
                if (mTXCloudManager != null && mTXCloudManager.getCurrentMediaResType() == 3) {
                    CallbackManager.getInstance().courseCallback.onSetInsertMediaStatus(true);
                    CallbackManager.getInstance().courseCallback.onSetInsertAudioStatus(false);
                }
            }
        }else if (CallbackManager.getInstance().remoteVideoCallback != null) {//远端
            // Removing before adding re-attaches the remote view, so repeated first frames do not
            // add it twice.
            CallbackManager.getInstance().remoteVideoCallback.onRemoveRemoteView();
            CallbackManager.getInstance().remoteVideoCallback.onAddRemoteView();
        }
    }

    /**
     * 初始化远端
     */
    private void initRemoteVideoView() {
        // Each init helper creates its view once and reuses it afterwards; the tag lets other code
        // find the view.
        if (mRemoteVideoView == null) {
            mRemoteVideoView = new TXCloudVideoView(mContext);
            mRemoteVideoView.setTag("TAG_TEACHER_VIDEO_VIEW");
        }
    }

    /**
     * 初始化自己
     */
    private void initLocalVideoView() {
        if (mLocalVideoView == null) {
            mLocalVideoView = new TXCloudVideoView(mContext);
            // The local preview view is given a render rotation of 90 when it is created.
            mLocalVideoView.setRenderRotation(90);
            mLocalVideoView.setTag("TAG_LOCAL_VIDEO_VIEW");
        }
    }

    /**
     * 初始化屏幕分享
     */
    private void initScreenShareVideoView() {
        if (mScreenShareVideoView == null) {
            mScreenShareVideoView = new TXCloudVideoView(mContext);
            mScreenShareVideoView.setTag("TAG_SCREEN_SHARE_VIDEO_VIEW");
        }
    }

    /**
     * 初始化媒体播放view
     */
    private void initMediaPlayVideoView() {
        if (mMediaPlayVideoView == null) {
            mMediaPlayVideoView = new TXCloudVideoView(mContext);
            mMediaPlayVideoView.setTag("TAG_MEDIA_VIEW");
            // The background colour fills any area the FIT render mode leaves uncovered.
            mMediaPlayVideoView.setBackgroundColor(mContext.getResources().getColor(R.color.color_course_bg));
        }
    }

    //****************************************摄像头麦克风控制**********************************//

    /**
     * 打开本地摄像头
     *
     * @param isOpen true打开 false 关闭
     */
    @Override
    public void onOpenLocalCamera(boolean isOpen) {
        // The base class runs first; nothing happens here if the SDK instance was never created.
        super.onOpenLocalCamera(isOpen);
        if (mTRTCCloud != null) {
            if (isOpen) {
                // Preview starts only after CAMERA permission is granted; on denial nothing
                // happens and no status update is sent.
                AndPermission.with(mContext)
                        .runtime().permission("android.permission.CAMERA")
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                initLocalVideoView();
                                mLocalVideoView.setVisibility(View.VISIBLE);
                                if (CallbackManager.getInstance().generalUICallback != null) {
                                    // The local view is added to the layout before preview starts,
                                    // so the SDK renders into an attached view.
                                    CallbackManager.getInstance().generalUICallback.onAddViewAtLast(mLocalVideoView);
                                }
                                // True asks for the front camera, per the TRTC startLocalPreview
                                // signature.
                                mTRTCCloud.startLocalPreview(true, mLocalVideoView);
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                            }
                        })
                        .start();
            } else {
                // Closing updates the camera status at once, whereas opening waits for the first
                // local frame.
                mTRTCCloud.stopLocalPreview();
                onUpdateCameraStatus(isOpen);
            }
        }
    }

    /**
     * 打开本地麦克风
     *
     * @param isOpen true打开 false 关闭
     */
    @Override
    public void onOpenLocalMic(boolean isOpen) {
        super.onOpenLocalMic(isOpen);
        if (mTRTCCloud != null) {
            if (isOpen) {
                // Audio capture starts and the mic status is updated only after RECORD_AUDIO
                // permission is granted.
                AndPermission.with(mContext)
                        .runtime().permission("android.permission.RECORD_AUDIO")
                        .onGranted(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                                mTRTCCloud.startLocalAudio();
                                onUpdateMicStatus(isOpen);
                            }
                        })
                        .onDenied(new Action<List<String>>() {
                            @Override
                            public void onAction(List<String> permissions) {
                            }
                        })
                        .start();
            } else {
                // Closing needs no permission, so the stop and the status update run at once.
                mTRTCCloud.stopLocalAudio();
                onUpdateMicStatus(isOpen);
            }
        }
    }

    /**
     * 静音所有远端音频
     *
     * @param isAllMearClose
     */
    public void onMutedAllAudio(boolean isAllMearClose) {
        if (mTRTCCloud != null){
            // True mutes every remote user's audio, false unmutes it.
            mTRTCCloud.muteAllRemoteAudio(isAllMearClose);
        }
    }

    /**
     * 影音是否声音播报 true 不播报 false 播报
     * @param isClose
     */
    public void onMutedInsertMediaAudio(boolean isClose) {
        // Does nothing while no media stream is available, since mCurrentInsertMediaId is empty
        // then.
        if (!TextUtils.isEmpty(mCurrentInsertMediaId) && mTRTCCloud != null) {
            mTRTCCloud.muteRemoteAudio(mCurrentInsertMediaId, isClose);
        }
    }

    /**
     * 获取远端view
     *
     * @return
     */
    @Override
    public View onGetRemoteVideoView() {
        // These getters return null until the matching view has been created by an availability
        // event or by opening the camera.
        return mRemoteVideoView;
    }


    /**
     * 获取本地view
     * @return
     */
    @Override
    public View onGetLocalVideoView() {
        return mLocalVideoView;
    }

    /**
     * 获取屏幕分享
     *
     * @return
     */
    @Override
    public View onGetScreenVideoView() {
        return mScreenShareVideoView;
    }

    /**
     * 获取媒体playView
     *
     * @return
     */
    @Override
    public View onGetMediaPlayVideoView() {
        return mMediaPlayVideoView;
    }

    /**
     * 判断当角色前是否存在远端老师
     *
     * @return true 存在 false 不存在
     */
    @Override
    public boolean onGetCurrentHasRemoteVideo() {
        // Requires the view to exist and also to be attached to a parent, so a created but
        // detached view counts as no remote teacher.
        return mRemoteVideoView != null && mRemoteVideoView.getParent() != null;
    }


    /**
     * 设置本地摄像头旋转
     * @param rotation
     */
    @Override
    public void setLocalViewRotation(Object rotation) {
        super.setLocalViewRotation(rotation);
        // Only Integer values are applied; any other type or null leaves the rotation unchanged.
        if(rotation != null && rotation instanceof Integer) {
            if (mTRTCCloud != null) {
                // The same rotation is applied to this user's remote rendering and to the local
                // preview.
                mTRTCCloud.setRemoteViewRotation(getUserId(), (Integer) rotation);
                mTRTCCloud.setLocalViewRotation((Integer) rotation);
            }
        }
    }

    /**
     * 离开房间结果
     */
    public void onExitRoomResult() {
        // Destroys the shared instance, so the next init gets a new one from
        // TRTCCloud.sharedInstance.
        TRTCCloud.destroySharedInstance();
        onInitResult(false, -1, "");
        if (CallbackManager.getInstance().SDKManagerCallback != null) {
            CallbackManager.getInstance().SDKManagerCallback.onSDKReleaseResult(this);
        }
        // Base release runs last, after the SDK callback has been told about the release.
        super.onRelease();
    }

    /**
     * 释放资源
     */
    @Override
    public void onRelease() {
        // With a live SDK instance, release waits for the room exit; the remaining teardown is
        // left to onExitRoomResult.
        if (mTRTCCloud != null) {
            mTRTCCloud.exitRoom();
        } else {
            // Without an SDK instance there is no room to leave, so the same teardown as
            // onExitRoomResult runs at once, minus destroying the instance.
            onInitResult(false, -1, "");
            if (CallbackManager.getInstance().SDKManagerCallback != null) {
                CallbackManager.getInstance().SDKManagerCallback.onSDKReleaseResult(this);
            }
            super.onRelease();
        }
    }
}
