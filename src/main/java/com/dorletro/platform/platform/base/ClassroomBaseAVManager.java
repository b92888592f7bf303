/*
 * Base for the audio/video module: it records whether the local camera, microphone and screen
 * share are on, and forwards state changes to the UI and SDK-manager callbacks held by
 * CallbackManager. Initialization runs through the module base class, then reports its result to
 * the SDK manager, which counts it toward the all-modules result. The video-view and media getters
 * return null or false at this level.
 */
package com.dorletro.platform.platform.base;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.dorletro.platform.manager.PermissionsManager;
import com.dorletro.platform.platform.publics.CallbackManager;
import com.dorletro.platform.utils.LoggerUtils;

/**
 * Function: 基类
 * <p/>
 */
public abstract class ClassroomBaseAVManager extends ClassroomBaseModuleManager {
    public final String TAG = getClass().getSimpleName();

    public boolean mOpenCamera = false;
    public boolean mOpenMic = false;
    public boolean mCurrentIsScreenShare = false;

    public PermissionsManager mPermissionsManager;

    @Override
    public void init(Context context) {
        LoggerUtils.d(TAG + "init context = " + context);
        // super.init must run first because it stores mContext, which the permission-manager check
        // below reads.
        super.init(context);

        // The permission manager is built only for a FragmentActivity context; otherwise
        // mPermissionsManager stays null.
        if (mContext != null && mContext instanceof FragmentActivity) {
            mPermissionsManager = new PermissionsManager(((FragmentActivity) mContext));
        }
    }

    @Override
    public void onInitResult(boolean result, int code, String msg) {
        // Records the result in the base class, then forwards it as the audio/video result; the
        // SDK manager adds it to its tally of module results through noticeAllSDKInitResult.
        super.onInitResult(result, code, msg);
        if (CallbackManager.getInstance().SDKManagerCallback != null) {
            CallbackManager.getInstance().SDKManagerCallback.onInitAVManagerResult(result, code, msg);
        }
    }

    /**
     * 模块类型：音视频
     */
    public int getModuleType() {
        // Matches the module number 1 that the SDK manager passes when it tallies audio/video
        // results.
        return 1;
    }


    /**
     * 打开本地设备
     *
     * @param openCamera
     * @param openMic
     */
    public void onOpenLocalDevice(boolean openCamera, boolean openMic) {
        // Only stores the requested states; no callback fires here, unlike onUpdateCameraStatus
        // and onUpdateMicStatus.
        mOpenCamera = openCamera;
        mOpenMic = openMic;
    }


    /**
     * 打开本地摄像头
     *
     * @param open
     */
    public void onOpenLocalCamera(boolean open) {
        mOpenCamera = open;
    }

    /**
     * 打开麦克风
     *
     * @param open
     */
    public void onOpenLocalMic(boolean open) {
        mOpenMic = open;
    }


    /**
     * 上下课更新摄像头状态
     *
     * @param open
     */
    public void onUpdateCameraStatus(boolean open) {
        mOpenCamera = open;

        //通知摄像头状态改变
        if (CallbackManager.getInstance().generalUICallback != null) {
            // Opening asks the UI to add the local view and closing asks it to remove it; the SDK
            // manager is told in both cases.
            if (open) {
                CallbackManager.getInstance().generalUICallback.onAddLocalView();
            } else {
                CallbackManager.getInstance().generalUICallback.onRemoveLocalView();
            }
        }
        if (CallbackManager.getInstance().SDKManagerCallback != null) {
            CallbackManager.getInstance().SDKManagerCallback.onUpdateCameraStatus(open);
        }
    }

    /**
     * 更新麦克风状态
     *
     * @param open
     */
    public void onUpdateMicStatus(boolean open) {
        mOpenMic = open;

        //通知工具栏麦克风状态改变
        if (CallbackManager.getInstance().interactiveStatusCallback != null) {
            // Three listeners are notified in turn, each only if it is registered: first the
            // toolbar result, then the classmate list keyed by this module's user id, then the SDK
            // manager.
            CallbackManager.getInstance().interactiveStatusCallback.onMicrophoneResult(open);
        }
        if (CallbackManager.getInstance().classmateCallback != null) {
            // getUserId is null until setUserId has been called on this module.
            CallbackManager.getInstance().classmateCallback.onUpMai(getUserId(), open);
        }
        if (CallbackManager.getInstance().SDKManagerCallback != null) {
            CallbackManager.getInstance().SDKManagerCallback.onUpdateMicStatus(open);
        }
    }

    /**
     * 获取当前摄像头状态
     *
     * @return
     */
    public boolean onGetCurrentCameraOpen() {
        return mOpenCamera;
    }

    /**
     * 获取当前麦克风的状态
     *
     * @return
     */
    public boolean onGetCurrentMicOpen() {
        return mOpenMic;
    }


    /**
     * 获取当前老师是否有视频
     */
    public boolean onGetCurrentHasRemoteVideo() {
        // Always false at this level, like the other getters below that return false or null.
        return false;
    }


    /**
     * 获取当前媒体文件是否正在播放
     *
     * @return
     */
    public boolean onGetCurrentInsertMediaPlaying() {
        return false;
    }


    /**
     * 暂停媒体文件
     */
    public void onInsertMediaPause() {

    }

    /**
     * 获取当前屏幕分享的状态
     *
     * @return
     */
    public boolean onGetCurrentScreenShare() {
        return mCurrentIsScreenShare;
    }


    /**
     * 获取当前开关麦状态
     *
     * @return
     */
    public boolean onGetCurrentPublishStatus() {
        return false;
    }

    /**
     * 下游老师视频流
     *
     * @return
     */
    public View onGetRemoteVideoView() {
        return null;
    }

    /**
     * 本地摄像头视频流
     *
     * @return
     */
    public View onGetLocalVideoView() {
        return null;
    }

    /**
     * 设置本地视频流旋转
     *
     * @param rotation
     */
    public void setLocalViewRotation(Object rotation) {

    }

    /**
     * 屏幕视频流
     *
     * @return
     */
    public View onGetScreenVideoView() {
        return null;
    }

    /**
     * 媒体文件播放画面
     *
     * @return
     */
    public View onGetMediaPlayVideoView() {
        return null;
    }

}
