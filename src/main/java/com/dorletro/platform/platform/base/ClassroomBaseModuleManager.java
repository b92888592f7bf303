/*
 * Shared base for the classroom modules: it holds the context, links to the SDK manager and its
 * sibling modules, the user id, the classroom status and the last initialization result. init
 * wires these links from the registered SDK-manager callback. onInitResult and onInitSucceed store
 * the outcome that getInitResult and getInitFailedMsg read back, and onRelease clears the context
 * and the status.
 */
package com.dorletro.platform.platform.base;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

import com.dorletro.platform.model.ClassroomStatusEnum;
import com.dorletro.platform.platform.publics.CallbackManager;

/**
 * Function:功能模块基类
 */
public abstract class ClassroomBaseModuleManager {

    public Context mContext = null;

    public ClassroomBaseSDKManager mSDKManager;
    public ClassroomBaseAVManager mBaseAVManager;//音视频中心
    public ClassroomBaseCourseManager mBaseCourseManager;//学件中心
    public ClassroomBaseIMManager mBaseIMManager;//IM中心
    private boolean mInitResult = false;
    private int mCode;
    private String mMsg;

    private String mUserId;
    public ClassroomStatusEnum mClassromStatus;//课堂状态

    /**
     * 初始化
     *
     * @param context
     */
    public void init(Context context) {
        this.mContext = context;
        if (CallbackManager.getInstance().SDKManagerCallback != null) {
            // The registered callback must be a ClassroomBaseSDKManager or this cast throws. The
            // sibling references are copied at this moment, so the SDK manager must set its own
            // fields before a module is initialized; otherwise they stay null here.
            mSDKManager = (ClassroomBaseSDKManager) CallbackManager.getInstance().SDKManagerCallback;
            mBaseAVManager = mSDKManager.mBaseAVManager;
            mBaseCourseManager = mSDKManager.mBaseCourseManager;
            mBaseIMManager = mSDKManager.mBaseIMManager;
        }
    }

    /**
     * 模块初始化结果
     *
     * @param result
     * @param code
     * @param msg
     */
    public void onInitResult(boolean result, int code, String msg) {
        // Overwritten on every call, so only the latest reported result is kept.
        mInitResult = result;
        this.mCode = code;
        this.mMsg = msg;
    }

    /**
     * 所有初始化完毕
     */
    public void onAllModuleInitFinished() {

    }

    /**
     * 初始化成功
     */
    public void onInitSucceed() {
        onInitResult(true, 0, "");
    }


    /**
     * 获取初始化结果
     *
     * @return
     */
    public boolean getInitResult() {
        return mInitResult;
    }


    /**
     * 返回初始化失败原因
     *
     * @return
     */
    public String getInitFailedMsg() {
        if (getInitResult()) {
            return "";
        } else {
            // For example, code 5 with message "timeout" gives "code:5,msg:timeout"; a message
            // that was never set prints as null.
            return "code:" + mCode + "," + "msg:" + mMsg;
        }
    }


    /**
     * 设置课堂状态
     */
    public void setClassroomStatus(ClassroomStatusEnum status) {
        mClassromStatus = status;
    }


    /**
     * 设置用户Id
     */
    public void setUserId(String userId) {
        mUserId = userId;
    }

    public String getUserId() {
        return mUserId;
    }


    /**
     * 加入房间成功
     */
    public void onJoinRoomSuccess() {

    }

    /**
     * 释放资源
     */
    public void onRelease() {
        mContext = null;
        mClassromStatus = null;
    }


    /**
     * 判断是否有摄像头权限
     *
     * @return
     */
    public boolean getHasCameraPermission() {
        // Needs mContext, which is null before init and after onRelease.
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
}
