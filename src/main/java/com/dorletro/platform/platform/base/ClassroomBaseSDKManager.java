/*
 * Coordinates the three classroom modules (audio/video, courseware and IM) behind the SDK-manager
 * callback interface. Modules report initialization through the onInit*Result methods and release
 * through onSDKReleaseResult. Each report is appended to one shared list, and once initSDK or
 * onReleaseSDK has armed the matching flag and three entries are present, the combined result is
 * delivered. View and status queries are passed to the module managers and return null or false
 * when a module is absent. It also checks the network before joining, requests permissions through
 * a lazily built PermissionsManager and tracks device orientation.
 */
package com.dorletro.platform.platform.base;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.dorletro.platform.callback.IClassroomSDKManagerCallback;
import com.dorletro.platform.listener.PlatformOrientationEventListener;
import com.dorletro.platform.manager.PermissionsManager;
import com.dorletro.platform.model.ClassroomEnterModel;
import com.dorletro.platform.model.DeviceStatusModel;
import com.dorletro.platform.platform.publics.CallbackManager;
import com.dorletro.platform.utils.LoggerUtils;
import com.dorletro.platform.utils.NetUtils;
import com.syvaNo.json.GsonInstance;
import com.syvaNo.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Function: 管理类
 * <p/>
 */
public abstract class ClassroomBaseSDKManager implements IClassroomSDKManagerCallback {

    //子类自定义，是否需要错误提示
    public boolean mNeedErrorTips = true;

    //是否真正退出房间
    public boolean mRealExitRoom = true;

    public Context mContext;

    public ClassroomBaseAVManager mBaseAVManager;//音视频模块控制类

    public ClassroomBaseCourseManager mBaseCourseManager;//课件中心模块控制类

    public ClassroomBaseIMManager mBaseIMManager;//IM消息中心模块控制类

    public ClassroomEnterModel mClassroomEnterModel;//模块入口数据类

    public PermissionsManager mPermissionsManager;// 权限管理类
    private PlatformOrientationEventListener mOrientationEventListener;
    /**
     * Last reported device orientation; onOrientationChanged leaves it unchanged for -1.
     */
    public int mOrientation;

    /**
     * True between initSDK and the third module report. While it is false, onInit*Result reports
     * still land in the list but trigger nothing.
     */
    private boolean mInitSDKing = false;
    private boolean mReleaseSDKing = false;
    /**
     * Shared by initialization and release. Only initSDK or onReleaseSDK creates and clears it, so
     * noticeAllSDKInitResult and onSDKReleaseResult depend on one of those having run first.
     */
    private List<Boolean> mSDKOptionList;
    /**
     * Number of module reports that completes an init or release round.
     */
    private final int SDK_MAX_COUNT = 3;//模块个数，暂时是3个 音视频，课件中心，IM。
    /**
     * Created here, so the draw and chat queries below read its fields unless the field is later
     * replaced with null.
     */
    public DeviceStatusModel mDeviceStatusModel = new DeviceStatusModel();

    public ClassroomBaseSDKManager(Context context) {
        this.mContext = context;
    }

    @Override
    public void init(ClassroomEnterModel data) {
        // Serializes the whole entry model with Gson for the log, together with the app version
        // and the device model.
        LoggerUtils.d(getClass().getSimpleName() + " data = " + (data != null ? GsonInstance.getGson().toJson(data) : null) + " appVersion = " + AppUtils.getAppVersionName() + " model = " + android.os.Build.MODEL);
        this.mClassroomEnterModel = data;
        // The class name is pushed to the UI only when data is present and a listener is
        // registered.
        if (data != null && CallbackManager.getInstance().interactiveStatusCallback != null) {
            CallbackManager.getInstance().interactiveStatusCallback.onSetClassName(mClassroomEnterModel.Subject);
        }
    }

    @Override
    public void onCheckNetStatusAndJoinRoom() {
        // Joining is skipped entirely when the network check fails; checkNetStatus has already
        // reported the error by then.
        if (checkNetStatus()) {
            onJoinRoom();
        }
    }

    /**
     * 音视频模块初始化回调
     *
     * @param initResult
     * @param code
     * @param msg
     */
    @Override
    public void onInitAVManagerResult(boolean initResult, int code, String msg) {
        LoggerUtils.d("onInitAVManagerResult result = " + initResult);
        // Reports count in whatever order they arrive; only their number and values decide the
        // combined outcome.
        noticeAllSDKInitResult(1, initResult);
    }

    /**
     * 课件中心模块初始化回调
     *
     * @param initResult
     * @param code
     * @param msg
     */
    @Override
    public void onInitCourseManagerResult(boolean initResult, int code, String msg) {
        LoggerUtils.d("onInitCourseManagerResult result = " + initResult);
        noticeAllSDKInitResult(2, initResult);
    }

    /**
     * IM消息中心模块初始化回调
     *
     * @param initResult
     * @param code
     * @param msg
     */
    @Override
    public void onInitIMManagerResult(boolean initResult, int code, String msg) {
        LoggerUtils.d("onInitIMManagerResult result = " + initResult);
        noticeAllSDKInitResult(3, initResult);
    }


    /**
     * 获取课件view
     *
     * @return
     */
    @Override
    public View onGetCoursewareView() {
        // Each view getter returns null when its module manager has not been set.
        if (mBaseCourseManager != null) {
            return mBaseCourseManager.onGetCourseView();
        } else {
            return null;
        }
    }

    /**
     * 获取老师视频流
     *
     * @return
     */
    @Override
    public View onGetTeacherVideoView() {
        if (mBaseAVManager != null) {
            return mBaseAVManager.onGetRemoteVideoView();
        } else {
            return null;
        }
    }

    /**
     * 获取学生自己视频流
     *
     * @return
     */
    @Override
    public View onGetStudentVideoView() {
        if (mBaseAVManager != null) {
            return mBaseAVManager.onGetLocalVideoView();
        } else {
            return null;
        }
    }


    /**
     * 是否是文档共享模式
     *
     * @return
     */
    @Override
    public boolean onGetCurrentIsDraw() {
        if (mDeviceStatusModel != null) {
            // The draw and chat flags come from mDeviceStatusModel, not from the modules.
            return mDeviceStatusModel.draw;
        }
        return false;
    }


    /**
     * 是否是禁言
     *
     * @return
     */
    @Override
    public boolean onGetCurrentIsChatGag() {
        if (mDeviceStatusModel != null) {
            return mDeviceStatusModel.chat;
        }
        return false;
    }

    /**
     * 当前是否是屏幕分享
     *
     * @return
     */
    @Override
    public boolean onGetCurrentIsScreenShare() {
        if (mBaseAVManager != null) {
            return mBaseAVManager.onGetCurrentScreenShare();
        }
        return false;
    }


    /**
     * 获取屏幕分享画面
     *
     * @return
     */
    @Override
    public View onGetScreenShareVideoView() {
        if (mBaseAVManager != null) {
            return mBaseAVManager.onGetScreenVideoView();
        }
        return null;
    }

    /**
     * 当前是否正在播放媒体文件
     *
     * @return
     */
    @Override
    public boolean onGetCurrentIsPlayVideo() {
        if (mBaseAVManager != null) {
            return mBaseAVManager.onGetCurrentInsertMediaPlaying();
        }
        return false;
    }

    /**
     * 获取媒体文件的视频流
     *
     * @return
     */
    @Override
    public View onGetMediaView() {
        if (mBaseAVManager != null) {
            return mBaseAVManager.onGetMediaPlayVideoView();
        }
        return null;
    }

    /**
     * 所有SDK初始化结果回调
     *
     * @param module
     * @param initResult
     */
    public void noticeAllSDKInitResult(int module, boolean initResult) {
        // Example: after initSDK, audio/video reports true, IM true and courseware false. The
        // third add makes the size 3, the flag clears and onInitSDKAllModuleResult(false) is
        // called, because the list contains a false. With three true reports it would receive
        // true.
        mSDKOptionList.add(initResult);
        if (mInitSDKing) {
            if (mSDKOptionList.size() >= SDK_MAX_COUNT) {
                // Clearing the flag before the callback means the combined result is delivered
                // only once per initSDK, even if more reports arrive.
                mInitSDKing = false;
                onInitSDKAllModuleResult(!mSDKOptionList.contains(false));
            }
        }
    }

    /**
     * SDK 释放结果回调
     */
    @Override
    public void onSDKReleaseResult(ClassroomBaseModuleManager manager) {
        // Release reports always count as success; after onReleaseSDK, the third report calls
        // onAllSDKReleaseFinished.
        mSDKOptionList.add(true);
        if (mReleaseSDKing) {
            if (mSDKOptionList.size() >= SDK_MAX_COUNT) {
                mReleaseSDKing = false;
                onAllSDKReleaseFinished();
            }
        }
    }

    @Override
    public void onAllSDKReleaseFinished() {

    }

    /**
     * 初始化SDK
     */
    protected void initSDK() {
        LoggerUtils.d("initSDK");
        mInitSDKing = true;
        if (mSDKOptionList == null) {
            mSDKOptionList = new ArrayList<>();
        }
        // Clearing starts a fresh tally. Because release uses the same list, starting a release
        // round also discards any pending init reports.
        mSDKOptionList.clear();
    }

    /**
     * 释放资源
     */
    protected void onReleaseSDK() {
        LoggerUtils.d("onReleaseSDK");
        mReleaseSDKing = true;
        if (mSDKOptionList == null) {
            mSDKOptionList = new ArrayList<>();
        }
        mSDKOptionList.clear();
    }

    /**
     * 获取初始化SDK结果
     *
     * @return
     */
    @Override
    public boolean onGetSDKInitResult() {
        // True only when all three managers exist and each has recorded a successful
        // initialization; unlike the tallied result, this reads each module's own stored state.
        if (mBaseAVManager != null && mBaseAVManager.getInitResult()) {
            if (mBaseCourseManager != null && mBaseCourseManager.getInitResult()) {
                if (mBaseIMManager != null && mBaseIMManager.getInitResult()) {
                    return true;
                }
            }
        }
        return false;
    }


    /**
     * 获取课件中心管理类
     *
     * @return
     */
    @Override
    public ClassroomBaseCourseManager onGetCourseManager() {
        return mBaseCourseManager;
    }

    /**
     * 获取IM管理类
     *
     * @return
     */
    @Override
    public ClassroomBaseIMManager onGetIMManager() {
        return mBaseIMManager;
    }

    @Override
    public ClassroomBaseAVManager onGetAVManager() {
        return mBaseAVManager;
    }

    @Override
    public ClassroomEnterModel onGetEnterClassData() {
        return mClassroomEnterModel;
    }


    /**
     * 释放资源
     */
    @Override
    public void onReleaseResource() {
        LoggerUtils.d("onReleaseResource");
    }


    /**
     * 更新摄像头状态
     *
     * @param isopen
     */
    @Override
    public void onUpdateCameraStatus(boolean isopen) {
        LoggerUtils.d("onUpdateCameraStatus open = " + isopen);
    }


    /**
     * 更新麦克状态
     *
     * @param isopen
     */
    @Override
    public void onUpdateMicStatus(boolean isopen) {
        LoggerUtils.d("onUpdateMicStatus open = " + isopen);
    }

    /**
     * 监听设备方向
     * -1 时不更新当前方向
     */
    @Override
    public void onOrientationChanged(int deviceOrientation) {
        if (-1 != deviceOrientation) {
            mOrientation = deviceOrientation;
        }
    }


    /**
     * 检测网络状态
     *
     * @return
     */
    public boolean checkNetStatus() {
        // With no UI callback registered, no network test is made and the method returns true.
        if (CallbackManager.getInstance().generalUICallback != null) {
            if (!NetUtils.isConnected(mContext)) {
                // A missing connection is reported as onError(-3, -3, true) and ends the check.
                CallbackManager.getInstance().generalUICallback.onError(-3, -3, true);
                return false;
            }

            // A connection that is not Wi-Fi also fails, and is reported as onError(-2, -3, true).
            if (!NetUtils.isWifi(mContext)) {
                CallbackManager.getInstance().generalUICallback.onError(-2, -3, true);
                return false;
            }
        }
        return true;
    }


    /**
     * 判断是否有摄像头权限
     *
     * @return
     */
    public boolean getHasCameraPermission() {
        // Needs a non-null mContext; unlike requestPermission, this does not check the context's
        // type.
        return ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * 判断是否有麦克风权限
     *
     * @return
     */
    public boolean getHasMicPermission() {
        return ActivityCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }


    /**
     * 请求权限
     *
     * @param permissionsCallback
     * @param permissions
     */
    public void requestPermission(PermissionsManager.OnCheckPermissionsCallback permissionsCallback, String... permissions) {
        // The manager is built lazily and only from a FragmentActivity that is neither finishing
        // nor destroyed; otherwise the request is dropped and permissionsCallback is never called.
        if (mPermissionsManager == null) {
            if (mContext != null && mContext instanceof FragmentActivity) {
                FragmentActivity activity = (FragmentActivity) mContext;
                if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    mPermissionsManager = new PermissionsManager((FragmentActivity) mContext);
                }
            }
        }

        if (mPermissionsManager != null) {
            mPermissionsManager.checkPermission(permissionsCallback, permissions);
        }
    }


    /**
     * 开启设备监听屏幕方向
     */
    public void setOrientationEventListenerEnable(boolean enable) {
        if (mContext == null) return;
        // The listener is created only when enabling; disabling before it exists does nothing.
        if (mOrientationEventListener == null && enable) {
            mOrientationEventListener = new PlatformOrientationEventListener(mContext);
        }
        if (mOrientationEventListener != null) {
            if (enable) {
                mOrientationEventListener.enable();
            } else {
                mOrientationEventListener.disable();
            }
        }
    }


    /**
     * ondestroy
     */
    @Override
    public void onActivityDestroy() {
        setOrientationEventListenerEnable(false);
        // Dropping the listener after disabling it means a later enable creates a fresh one for
        // the current mContext.
        mOrientationEventListener = null;
    }

    /**
     * 加入房间成功
     */
    public void onJoinRoomSuccess() {
        // Tells each module that is present, in turn: audio/video, then courseware, then IM.
        if (mBaseAVManager != null) {
            mBaseAVManager.onJoinRoomSuccess();
        }
        if (mBaseCourseManager != null) {
            mBaseCourseManager.onJoinRoomSuccess();
        }
        if (mBaseIMManager != null) {
            mBaseIMManager.onJoinRoomSuccess();
        }
    }
}
