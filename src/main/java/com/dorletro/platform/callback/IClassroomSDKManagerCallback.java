/*
 * Everything one vendor platform's classroom offers the UI. Lifecycle calls join, leave and rejoin
 * the room and follow the activity's pause, resume and destroy. Result calls report the
 * initialising and releasing of the AV, courseware and IM module managers. Getters return views,
 * managers and current state flags, and commands cover camera, microphone, hand-up, orientation,
 * pen, document gestures, chat, network nodes and error reports. The onGetSupport methods let the
 * UI ask which optional features a platform offers: mentions, node switching and error reports.
 */
package com.dorletro.platform.callback;

import android.view.View;

import com.dorletro.platform.model.ClassroomEnterModel;
import com.dorletro.platform.model.PenOptionEnum;
import com.dorletro.platform.platform.base.ClassroomBaseAVManager;
import com.dorletro.platform.platform.base.ClassroomBaseCourseManager;
import com.dorletro.platform.platform.base.ClassroomBaseIMManager;
import com.dorletro.platform.platform.base.ClassroomBaseModuleManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * One vendor platform's classroom: the UI drives the room and reads its state through this.
 */
public interface IClassroomSDKManagerCallback {

    void init(ClassroomEnterModel data);

    void onCheckNetStatusAndJoinRoom();

    void onJoinRoom();

    void onLeaveRoom();

    void onLeaveAndJoinRoom();

    void onUnServerReConnect();

    void onActivityPause();

    void onActivityResume();

    void onActivityDestroy();

    void onReleaseResource();

    /**
     * The three per-module init results share one shape: a success flag plus a code and message
     * for that module.
     */
    void onInitAVManagerResult(boolean initResult, int code, String msg);

    void onInitCourseManagerResult(boolean initResult, int code, String msg);

    void onInitIMManagerResult(boolean initResult, int code, String msg);

    void onInitSDKAllModuleResult(boolean initResult);

    boolean onGetSDKInitResult();

    /**
     * Takes the module manager that finished releasing; onAllSDKReleaseFinished is the separate
     * notice once all have finished.
     */
    void onSDKReleaseResult(ClassroomBaseModuleManager manager);

    void onAllSDKReleaseFinished();

    View onGetCoursewareView();

    View onGetTeacherVideoView();

    View onGetStudentVideoView();

    View onGetScreenShareVideoView();

    View onGetMediaView();

    ClassroomBaseAVManager onGetAVManager();

    ClassroomBaseCourseManager onGetCourseManager();

    ClassroomBaseIMManager onGetIMManager();

    ClassroomEnterModel onGetEnterClassData();

    boolean onGetCurrentIsDraw();

    boolean onGetCurrentIsChatGag();

    boolean onGetCurrentIsScreenShare();

    boolean onGetCurrentIsPlayVideo();

    boolean onGetCurrentIsWhiteboard();

    boolean onGetCurrentPublishStatus();

    boolean onGetCameraStatus();

    boolean onGetLiveStatus();

    boolean onGetTeacherCameraIsOpen();

    int onGetPlatformType();

    String getUserId();

    boolean onGetIsRequestAvaterAndGenser();

    void onUpdateCameraStatus(boolean isOpen);

    void onUpdateMicStatus(boolean isOpen);

    void onSetCameraEnable(boolean enable);

    void onSetMcEnable(boolean enable);

    void onSetInteractionEnable(boolean enable);

    void onHandUp(boolean isHandUp);

    void onMicrophone(boolean enable);

    void onOrientationChanged(int deviceOrientation);

    void onSwitchScreenOrientation(int orientation);

    void onReloadCoursewareCurrentPage();

    boolean onUserReloadCoursewareEnable();

    void onInitCoursewareViewHistory();

    void onChangePenSize(float penSize);

    void onChangePenColor(String penColor);

    void onPenOption(PenOptionEnum penOptionEnum);

    void onSetDocGestureEnable(boolean enable);

    void onSetDocResetSize();

    /**
     * The message text travels together with a JSON array of mentions.
     */
    void onSendChatMessage(String message, JSONArray at);

    void onSendPublishMessage(JSONObject jsonObject);

    boolean onGetSupportAt();

    boolean onGetSupportSwitchNetNode();

    boolean onGetSupportErrorReport();

    void onSwitchNetNode(int index);

    String onCurrentNetNodeName();

    void onErrorReport();

    /**
     * The given callback's onFinish signals that fetching the node list has finished.
     */
    void onGetAllSwitchNetNode(IClassroomNetNodeCallback callback);

    List<String> onGetNetNodeList();
}
