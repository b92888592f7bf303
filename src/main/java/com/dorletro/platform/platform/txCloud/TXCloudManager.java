/*
 * Runs one classroom session over a websocket. onJoinRoom builds the socket URL from the enter
 * model and connects on a background thread, and mIWebSocketMsgListener dispatches each JSON frame
 * by its header cmd. Once both NTF_ROOM_INFO and NTF_USER_ACCOUNT_INFO have arrived,
 * ENTER_COURSE_REQ is sent, and a successful ENTER_COURSE_RESP starts initSDK, which creates the
 * IM, courseware and audio/video managers. When all modules report in through
 * onInitSDKAllModuleResult, the code builds the classmate list, loads chat history, reports device
 * permissions and restores the user's own state. Leaving, kick-out, squeeze-out and class end all
 * run onExitRoom and then onReleaseSDK, and onAllSDKReleaseFinished then either reports the leave
 * to the UI or rejoins.
 */
package com.dorletro.platform.platform.txCloud;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentActivity;

import com.dorletro.platform.R;
import com.dorletro.platform.activity.ClassroomActivity;
import com.dorletro.platform.callback.IClassroomNetNodeCallback;
import com.dorletro.platform.callback.IGeneralRequestStatusCallback;
import com.dorletro.platform.callback.IPermissionAllDoCallback;
import com.dorletro.platform.callback.IWebSocketMsgListener;
import com.dorletro.platform.callback.IWebSocketStatusListener;
import com.dorletro.platform.config.ApiConfig;
import com.dorletro.platform.fragment.IntroductionFragment;
import com.dorletro.platform.manager.PermissionsManager;
import com.dorletro.platform.model.ArrangeCourseInfo;
import com.dorletro.platform.model.ChatMsgModel;
import com.dorletro.platform.model.ClassmateListSortWeightEnum;
import com.dorletro.platform.model.ClassmateModel;
import com.dorletro.platform.model.ClassroomEnterModel;
import com.dorletro.platform.model.CourseInfoModel;
import com.dorletro.platform.model.GapTypeEnum;
import com.dorletro.platform.model.GenderEnum;
import com.dorletro.platform.model.IdentityEnum;
import com.dorletro.platform.model.PenOptionEnum;
import com.dorletro.platform.model.PlatformActionEnum;
import com.dorletro.platform.model.RoomChatListModel;
import com.dorletro.platform.model.TeacherInfoModel;
import com.dorletro.platform.model.websocket.AccountInfoModel;
import com.dorletro.platform.model.websocket.ResourseInfoModel;
import com.dorletro.platform.model.websocket.RoomInfoBodyModel;
import com.dorletro.platform.model.websocket.RoomStateEnum;
import com.dorletro.platform.model.websocket.RoomUserStateModel;
import com.dorletro.platform.model.websocket.WebSocketHeaderModel;
import com.dorletro.platform.platform.base.ClassroomBaseAVManager;
import com.dorletro.platform.platform.base.ClassroomBaseCourseManager;
import com.dorletro.platform.platform.base.ClassroomBaseIMManager;
import com.dorletro.platform.platform.base.ClassroomBaseSDKManager;
import com.dorletro.platform.platform.publics.CallbackManager;
import com.dorletro.platform.platform.publics.WebSocketManager;
import com.dorletro.platform.platform.txCloud.request.GetCourseInfoApi;
import com.dorletro.platform.platform.txCloud.request.GetRoomChatListApi;
import com.dorletro.platform.platform.txCloud.request.GetTeacherInfoApi;
import com.dorletro.platform.utils.LoggerUtils;
import com.syvaNo.json.GsonInstance;
import com.syvaNo.util.LogUtils;
import com.syvaNo.util.ThreadUtils;
import com.syvaNo.util.ToastUtils;
import com.tencent.imsdk.TIMManager;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Subclass of ClassroomBaseSDKManager for this platform. Socket listeners and the UI-facing on*
 * methods read and write the fields below, and the class does no locking of its own around them.
 */
public class TXCloudManager extends ClassroomBaseSDKManager {

    /**
     * Created lazily in onJoinRoom and kept across rejoins, so the listeners are registered only
     * once. Every sendWebsocketMessage overload returns "" and sends nothing while this is null.
     */
    private WebSocketManager mWebSocketManager;
    /**
     * Points at the same RoomUserStateModel instance that mAllUserMap holds for the own userId.
     * getClassmateModel and NTF_USER_STATE set it, so a write through this field also changes that
     * map entry.
     */
    private RoomUserStateModel mUserStateModelBySelf;                               //自己的信息

    /**
     * Replaced by every incoming frame. Code reads it only while it handles that same frame.
     */
    private WebSocketHeaderModel mHeaderModel;                                      //socket接收的消息头
    private AccountInfoModel mAccountInfoModel;                                     //用户帐号信息
    private RoomInfoBodyModel mRoomInfoBodyModel;                                   //房间信息
    /**
     * Sent as the timestamp of the hand-up report. A CLIENT_REPORT_DEV_STATE_RESP counts as a
     * hand-up confirmation only when its header seq equals this value.
     */
    private long mHandUpTimestamp;                                                  //上举、放下的时间戳,用于websocket接收时判断
    /**
     * The value passed to interactiveStatusCallback.onHandUpResult when the matching response
     * arrives.
     */
    private boolean mIsWantHandUp;                                                  //是否是上举  true = 举手  false = 放下
    /**
     * Only onLeaveRoom writes this field, setting it to true. While it is true, onClosing and
     * onDisconnect show no error and no offline prompt.
     */
    private boolean mInitiativeLeaveRoom;                                           //是否是主动退出房间
    /**
     * Becomes true after the first ENTER_COURSE_RESP with errCode 0. It blocks a second
     * ENTER_COURSE_REQ and gates the join-success UI. It also decides whether a disconnect is
     * reported as going offline or as an error. Reconnect, rejoin and squeeze-out clear it.
     */
    private boolean mEnterCourseSocketResult;                                       //是否进入房间的Socket返回结果
    /**
     * Set by onLeaveAndJoinRoom. onAllSDKReleaseFinished consumes it once to start a new join.
     */
    private boolean mNeedReJoin;                                                    //是否需要重新进入房间
    /**
     * Keyed by userId and created lazily in initUserList. It holds offline users too.
     * NTF_USER_STATE frames are ignored while it is still null.
     */
    private Map<String, RoomUserStateModel> mAllUserMap;                            //所有用户数据
    /**
     * Looked up lazily from generalUICallback.getFragment(1) by the first course or teacher info
     * result that succeeds.
     */
    private IntroductionFragment mIntroductionFragment;                             //课程介绍fragment
    /**
     * Stays null until a course info request succeeds. requestCourseInfo returns early once it is
     * set.
     */
    private CourseInfoModel mCourseInfoModel;                                       //课程信息
    /**
     * Stays null until a teacher info request succeeds. requestTeacherInfo returns early once it
     * is set.
     */
    private TeacherInfoModel mTeacherInfoModel;                                     //老师信息
    /**
     * Copied from the header of NTF_USER_ACCOUNT_INFO. Used as the end time of the chat history
     * request.
     */
    private long mServerTimeStamp;                                                  //服务器时间戳
    /**
     * Computed in onJoinRoom and reused by onUnServerReConnect. An empty value means no connection
     * was ever tried.
     */
    private String mSocketUrl;                                                      //socketUrl
    /**
     * Created on the first requestRoomChatList call. Later calls see it is non-null and do
     * nothing.
     */
    private GetRoomChatListApi mGetRoomChatListApi;                                 //历史消息记录接口
    /**
     * One map shared by every outgoing report. Each sender clears it and then fills it, so one
     * message's keys do not leak into the next.
     */
    private Map<String, Object> mSocketParamsMap;                                   //websocket发送消息时的公共字段
    /**
     * Media resources keyed by rId. NTF_ROOM_INFO keeps the first entry seen for an rId, while an
     * NTF_RESOURCE_STATE ADD overwrites it. This class never removes entries.
     */
    private Map<String, ResourseInfoModel> mResourseInfoMap;                        //媒体资源<key = ResId,Value = ResourseInfoModel>
    /**
     * Its rType chooses which callback handles pause and play changes: 3 for media, 2 for audio.
     */
    private ResourseInfoModel mCurrentResInfoModel;                                //当前播放的媒体资源
    /**
     * UserId of the last user in the room list whose identity maps to TEACHER. The teacher checks
     * and tips look up this user in mAllUserMap.
     */
    private String mTeacherId;                                                      //老师id
    private GetCourseInfoApi mGetCourseInfoApi;
    private GetTeacherInfoApi mGetTeacherInfoApi;

    public final int MESSAGE_TYPE_TIPS = 0, MESSAGE_TYPE_CHAT = 1, MESSAGE_TYPE_CHAT_PRIVATE = 2;

    public TXCloudManager(Context context) {
        super(context);


    }


    @Override
    public void init(ClassroomEnterModel model) {
        super.init(model);

        // The cast to FragmentActivity throws ClassCastException when the manager was built with
        // any other kind of Context.
        mPermissionsManager = new PermissionsManager((FragmentActivity) mContext);
    }

    /**
     * 获取socketUrl
     */
    private String getSocketUrl() {
        // Returns "" when there is no enter model or its Url is empty. onJoinRoom treats that as
        // an error and does not connect.
        if (mClassroomEnterModel == null || TextUtils.isEmpty(mClassroomEnterModel.Url)) {
            return "";
        } else {
            // MessageFormat puts the Url into placeholder {0} of the configured pattern.
            return MessageFormat.format(ApiConfig.WEBSOCKET_DOMIAN, mClassroomEnterModel.Url);
        }
    }

    /**
     * 初始化SDK的所有模块完成，回调此方法。
     */
    @Override
    public void onInitSDKAllModuleResult(boolean initResult) {
        //初始化完成，回调通知
        if (CallbackManager.getInstance().generalUICallback != null) {
            // Loading is dismissed whether init succeeded or failed. If generalUICallback is null,
            // this method does nothing at all.
            CallbackManager.getInstance().generalUICallback.onFinishLoading();
            if (initResult) {
                // initUserList builds the list on a worker thread and then calls onSuccess on the
                // main thread. By then the classmate list has already been posted to the UI, so
                // the steps below can rely on mAllUserMap, mTeacherId and mUserStateModelBySelf.
                initUserList(new IGeneralRequestStatusCallback() {
                    @Override
                    public void onSuccess(Object... objects) {
                        // History is bounded by the server time captured when the account info
                        // arrived.
                        requestRoomChatList(mServerTimeStamp);
                        // Requests permissions if needed, then reports cameraEnable and micEnable
                        // to the server.
                        sendDevicePermissionStatus();   //设备的权限
                        //进入直播间成功
                        if (mEnterCourseSocketResult) {
                            // Join success is announced only when the server accepted
                            // ENTER_COURSE_REQ. Module init alone is not enough.
                            CallbackManager.getInstance().generalUICallback.onJoinRoomSuccess();
                            // Restores hand-up, gag, pen, camera and mic only when the user is
                            // online and at least one of them differs from its default, for
                            // example after a rejoin with the camera on.
                            if (getIsNeedrestoreUserStatus()) {
                                restoreUserStatus();
                            }
                            // Sets the initial teacher video state or waiting tip from the
                            // teacher's entry in the user map.
                            checkTeacherStatus();
                        }

                        //调用各个模块初始化完成的回调方法
                        if (mBaseAVManager != null) {
                            // Every module that exists is told that init is done, even when the
                            // server has not yet confirmed entry.
                            mBaseAVManager.onAllModuleInitFinished();
                        }

                        if (mBaseCourseManager != null) {
                            mBaseCourseManager.onAllModuleInitFinished();
                        }

                        if (mBaseIMManager != null) {
                            mBaseIMManager.onAllModuleInitFinished();
                        }

                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {

                    }
                });

            } else if (mNeedErrorTips) {  //主动退出不显示错误提示
                // Clearing the room and account models means the next join must wait for fresh
                // NTF_ROOM_INFO and NTF_USER_ACCOUNT_INFO frames. Both sendEnterRoomMessage and
                // initSDK need both models.
                mRealExitRoom = false;
                mNeedErrorTips = false;
                mRoomInfoBodyModel = null;
                mAccountInfoModel = null;
                String errorTips = "";

                //初始化失败
                if (mBaseAVManager != null && !mBaseAVManager.getInitResult()) {
                    // Builds one line per failed module. If AV and IM both fail, the text is
                    // "Module<avType>-<avMsg>\n Module<imType>-<imMsg>", and the IM part has no
                    // trailing newline.
                    errorTips += "Module" + mBaseAVManager.getModuleType() + "-" + mBaseAVManager.getInitFailedMsg() + "\n";
                }

                if (mBaseCourseManager != null && !mBaseCourseManager.getInitResult()) {
                    errorTips += " Module" + mBaseCourseManager.getModuleType() + "-" + mBaseCourseManager.getInitFailedMsg() + "\n";
                }

                if (mBaseIMManager != null && !mBaseIMManager.getInitResult()) {
                    errorTips += " Module" + mBaseIMManager.getModuleType() + "-" + mBaseIMManager.getInitFailedMsg();
                }

                // After the error card, the socket is closed and the modules are released.
                // mRealExitRoom was cleared above, so no leave result is sent.
                CallbackManager.getInstance().generalUICallback.onError(-1, -1, errorTips, true);
                onExitRoom();
                onReleaseSDK();
            }
        }
    }

    /**
     * 加入教室
     */
    @Override
    public void onJoinRoom() {
        //检查进入教室所需的参数
        int checkResult = 0x0;
        // checkResult starts at 0. A null model subtracts 10001; otherwise an empty Url subtracts
        // 10002. Any nonzero value, such as -10002 for a blank Url, aborts with onError(-4, -4,
        // false) before loading is shown.
        if (mClassroomEnterModel == null) {
            checkResult -= 10001;
        } else {
            if (TextUtils.isEmpty(mClassroomEnterModel.Url)) {
                checkResult -= 10002;
            }
        }
        if (checkResult != 0) {
            if (CallbackManager.getInstance().generalUICallback != null) {
                CallbackManager.getInstance().generalUICallback.onError(-4, -4, false);
            }
            return;
        }

        if (CallbackManager.getInstance().generalUICallback != null) {
            CallbackManager.getInstance().generalUICallback.onShowLoading();
        }
        // Creating the manager and connecting happen on a worker thread. Frames and status changes
        // come back through the two listener fields.
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {
                if (mWebSocketManager == null) {
                    // The manager and its listeners are created only on the first join. Later
                    // joins reuse them.
                    mWebSocketManager = new WebSocketManager(mContext);
                    mWebSocketManager.setIWebSocketStatusListener(mIWebSocketStatusListener, mIWebSocketMsgListener);
                }


                mSocketUrl = getSocketUrl();
                LoggerUtils.d("onJoinRoom socketUrl = " + mSocketUrl);

                if (!TextUtils.isEmpty(mSocketUrl)) {
                    // A normal join passes false here. onUnServerReConnect passes true for the
                    // same URL.
                    mWebSocketManager.createConnect(mSocketUrl, false);
                } else {
                    if (CallbackManager.getInstance().generalUICallback != null) {
                        // Reached only when getSocketUrl returns "", which the null and blank
                        // checks above should already have caught.
                        CallbackManager.getInstance().generalUICallback.onError(-4, -4, false);
                    }
                }
            }
        });
    }


    /**
     * 获取老师视频的View
     */
    @Override
    public View onGetTeacherVideoView() {
        // All four view getters return null until the AV manager exists. Callers must handle a
        // missing view.
        View videoView = null;
        if (mBaseAVManager != null) {
            videoView = mBaseAVManager.onGetRemoteVideoView();
        }
        return videoView;
    }

    /**
     * 获取学生视频View
     */
    @Override
    public View onGetStudentVideoView() {
        View videoView = null;
        if (mBaseAVManager != null) {
            videoView = mBaseAVManager.onGetLocalVideoView();
        }
        return videoView;
    }

    /**
     * 获取共享的屏幕视频
     */
    @Override
    public View onGetScreenShareVideoView() {
        View videoView = null;
        if (mBaseAVManager != null) {
            videoView = mBaseAVManager.onGetScreenVideoView();
        }

        return videoView;
    }


    /**
     * 播放媒体的View
     */
    @Override
    public View onGetMediaView() {
        View videoView = null;
        if (mBaseAVManager != null) {
            videoView = mBaseAVManager.onGetMediaPlayVideoView();
        }

        return videoView;
    }

    /**
     * 设置摄像头的状态
     */
    @Override
    public void onSetCameraEnable(boolean isOpen) {
        // Only drives the local camera through the AV manager. Nothing is sent over the socket
        // here. The server report is built in onUpdateCameraStatus.
        LoggerUtils.d("onSetCameraEnable enable = " + isOpen);
        if (mBaseAVManager != null) {
            mBaseAVManager.onOpenLocalCamera(isOpen);
        }
    }

    /**
     * 更新摄像头的状态
     *
     * @param isOpen 当前摄像头的状态
     */
    @Override
    public void onUpdateCameraStatus(boolean isOpen) {
        LoggerUtils.d("onUpdateCameraStatus open = " + isOpen);
        // Clears keys left over from an earlier report, such as drawOpen or micOpen, so this
        // CLIENT_REPORT_DEV_STATE_REQ carries only camera fields.
        if (mSocketParamsMap != null) {
            mSocketParamsMap.clear();
        }
        // The report sends the requested state and a live permission check. For example, opening
        // with permission granted gives {cameraOpen:true, cameraEnable:true, handup:false}.
        putToParamsMap("cameraOpen", isOpen);
        putToParamsMap("cameraEnable", getHasCameraPermission());

        if (isOpen) {
            // Opening the camera also lowers the hand in the same report. Closing it leaves the
            // hand state as it is.
            putToParamsMap("handup", false);
        }

        sendWebsocketMessage("CLIENT_REPORT_DEV_STATE_REQ", mSocketParamsMap);

        // The local mirror changes only after the report is sent. Because this is the map entry,
        // the user map sees the change too.
        if (mUserStateModelBySelf != null) {
            mUserStateModelBySelf.cameraOpen = isOpen;
        }

        //横屏下打开摄像头时重置本地视频的旋转角度
        if (Configuration.ORIENTATION_LANDSCAPE == mContext.getResources().getConfiguration().orientation) {
            // In landscape inside ClassroomActivity, opening an initialised camera resets the
            // local view rotation to 0. Closing it leaves the rotation unchanged.
            if (mContext instanceof ClassroomActivity) {
                if (mBaseAVManager != null && mBaseAVManager.getInitResult()) {
                    if (isOpen) {
                        mBaseAVManager.setLocalViewRotation(0);
                    }
                }
            }
        }
    }

    /**
     * 更新麦克风开关状态
     */
    @Override
    public void onUpdateMicStatus(boolean isOpen) {
        LoggerUtils.d("onUpdateMicStatus open = " + isOpen);

        // Same pattern as onUpdateCameraStatus: clear the shared map, report micOpen, micEnable
        // and possibly handup:false, then update the mirror.
        if (mSocketParamsMap != null) {
            mSocketParamsMap.clear();
        }
        putToParamsMap("micOpen", isOpen);
        putToParamsMap("micEnable", getHasMicPermission());

        if (isOpen) {
            // Opening the mic also reports the hand as lowered.
            putToParamsMap("handup", false);
        }

        sendWebsocketMessage("CLIENT_REPORT_DEV_STATE_REQ", mSocketParamsMap);

        if (mUserStateModelBySelf != null) {
            mUserStateModelBySelf.micOpen = isOpen;
        }
    }


    /**
     * 设置互动功能是否允许
     */
    @Override
    public void onSetInteractionEnable(boolean enable) {
        LoggerUtils.d("onSetInteractionEnable enable = " + enable);
        // Pass-through to the courseware manager. It does nothing before the manager exists.
        if (mBaseCourseManager != null) {
            mBaseCourseManager.onSetInteractionEnable(enable);
        }
    }

    /**
     * 设置麦克风，真实打开
     */
    @Override
    public void onSetMcEnable(boolean isOpen) {
        LoggerUtils.d("onSetMcEnable enable = " + isOpen);
        // Turns the device mic on or off through the AV manager without telling the server.
        // onUpdateMicStatus does the reporting.
        if (mBaseAVManager != null) {
            mBaseAVManager.onOpenLocalMic(isOpen);
        }
    }

    /**
     * 当前是否推流
     */
    @Override
    public boolean onGetCurrentPublishStatus() {
        boolean currentPublishStatus = false;

        // Counts as publishing when the AV manager has the camera or the mic open. Without a
        // manager this is false.
        if (mBaseAVManager != null && (mBaseAVManager.mOpenCamera || mBaseAVManager.mOpenMic)) {
            currentPublishStatus = true;
        }
        return currentPublishStatus;
    }

    /**
     * 获取相机的真实状态
     */
    @Override
    public boolean onGetCameraStatus() {
        boolean result = false;
        if (mBaseAVManager != null) {
            // Reads the AV manager's own flag, not the mirrored mUserStateModelBySelf.cameraOpen.
            result = mBaseAVManager.mOpenCamera;
        }
        return result;
    }

    /**
     * 举手操作
     *
     * @param isHandUp 是否举手
     */
    @Override
    public void onHandUp(boolean isHandUp) {
        LoggerUtils.d("onHandUp isHandUp = " + isHandUp);

        // Raising the hand while publishing only shows a toast and sends nothing. Lowering is
        // always sent. For example, with the mic open, onHandUp(true) is refused and
        // onHandUp(false) goes out.
        if (onGetCurrentPublishStatus() && isHandUp) {
            ToastUtils.getInstance().showInCenter(mContext.getResources().getString(R.string.publishing_not_handup));
        } else {
            if (mSocketParamsMap != null) {
                mSocketParamsMap.clear();
            }
            // The timestamp and intent are stored before sending so the later response can be
            // matched by seq.
            mHandUpTimestamp = System.currentTimeMillis();
            mIsWantHandUp = isHandUp;
            putToParamsMap("handup", isHandUp);

            // Uses the overload with a timestamp. The other reports use the overloads without one,
            // which the hand-up matching does not rely on.
            sendWebsocketMessage("CLIENT_REPORT_DEV_STATE_REQ", "", mHandUpTimestamp, mSocketParamsMap);
        }
    }

    /**
     * 麦克风开关回调
     *
     * @param enable 是否开启
     */
    @Override
    public void onMicrophone(boolean enable) {
        LoggerUtils.d("onMicrophone isMicropphone = " + enable);
        // With the camera on, the mic follows the request. With the camera off, only closing the
        // mic is allowed, and a request to open it shows a toast.
        if (onGetCameraStatus()) {
            //摄像头已开
            if (mBaseAVManager != null) {
                mBaseAVManager.onOpenLocalMic(enable);
            }
        } else {
            //摄像头未开，只允许关闭麦克风
            if (!enable) {
                if (mBaseAVManager != null) {
                    mBaseAVManager.onOpenLocalMic(enable);
                }
            } else {
                ToastUtils.getInstance().showInCenter(mContext.getResources().getString(R.string.can_not_open_the_microphone_autonomously));
            }
        }
    }

    /**
     * 获取课件显示的View
     */
    @Override
    public View onGetCoursewareView() {
        View coursewareView = null;
        if (mBaseCourseManager != null) {
            coursewareView = mBaseCourseManager.onGetCourseView();
        }
        return coursewareView;
    }

    /**
     * 重新加载当前课件
     */
    @Override
    public void onReloadCoursewareCurrentPage() {
        LogUtils.d("");
        if (mBaseCourseManager != null) {
            // If the courseware manager failed to initialise, a reload request runs its init again
            // instead of reloading the page.
            if (!mBaseCourseManager.getInitResult()) {
                mBaseCourseManager.init(mContext);
            } else {
                mBaseCourseManager.onReloadCoursePage();
            }
        }
    }

    /**
     * 获取课件的Manager
     */
    @Override
    public ClassroomBaseCourseManager onGetCourseManager() {
        // Returns whatever module instance exists. Before initSDK this can be null.
        return mBaseCourseManager;
    }

    /**
     * 获取聊天的Manager
     */
    @Override
    public ClassroomBaseIMManager onGetIMManager() {
        return mBaseIMManager;
    }

    /**
     * 获取音视频的Manager
     */
    @Override
    public ClassroomBaseAVManager onGetAVManager() {
        return mBaseAVManager;
    }


    /**
     * 所有SDK资源都已释放完成，可以退出房间
     */
    @Override
    public void onAllSDKReleaseFinished() {
        // A real exit reports the leave to the UI. A pending rejoin starts the join again. A faker
        // leave, such as class end or kick-out, does nothing more here.
        if (mRealExitRoom) {
            CallbackManager.getInstance().generalUICallback.onFinishLoading();
            CallbackManager.getInstance().generalUICallback.onLeaveRoomResult(true, "");
        } else if (mNeedReJoin) {
            // The flag is cleared before rejoining, so a later release completion does not start a
            // second join.
            mNeedReJoin = false;
            onCheckNetStatusAndJoinRoom();
        }
    }

    /**
     * 改变画笔大小
     */
    @Override
    public void onChangePenSize(float penSize) {
        if (mBaseCourseManager != null) {
            mBaseCourseManager.onSetPenSize(penSize);
        }
    }

    /**
     * 改变画笔颜色
     */
    @Override
    public void onChangePenColor(String penColor) {
        if (mBaseCourseManager != null) {
            mBaseCourseManager.onSetPenColor(penColor);
        }
    }

    /**
     * 画笔操作
     */
    @Override
    public void onPenOption(PenOptionEnum penOptionEnum) {
        if (mBaseCourseManager != null) {
            mBaseCourseManager.onPenOption(penOptionEnum);
        }
    }

    /**
     * 发送聊天消息
     *
     * @param message 消息内容
     * @param at      @数据
     */
    @Override
    public void onSendChatMessage(String message, JSONArray at) {
        if (mBaseIMManager != null) {
            // Sends through the IM module. It does nothing before that module exists.
            mBaseIMManager.onSendMsg(message, at);
        }
    }

    /**
     * 当前直播的状态
     */
    @Override
    public boolean onGetLiveStatus() {
        RoomStateEnum roomStateEnum;
        boolean isLiving = false;
        if (mRoomInfoBodyModel != null) {
            // Live means the room state maps to a known RoomStateEnum that is neither NOT_STARTED
            // nor END. An unknown state or no room info gives false.
            roomStateEnum = RoomStateEnum.getRoomStateEnum(mRoomInfoBodyModel.roomState);
            if (null != roomStateEnum && roomStateEnum != RoomStateEnum.NOT_STARTED && roomStateEnum != RoomStateEnum.END) {
                isLiving = true;
            }
        }
        return isLiving;
    }

    /**
     * 离开房间
     */
    @Override
    public void onLeaveRoom() {
        LoggerUtils.d("onLeaveRoom");
        // Marks the leave as user-initiated. This stops onClosing and onDisconnect from showing
        // errors and makes onAllSDKReleaseFinished report the leave result.
        mInitiativeLeaveRoom = true;
        mNeedErrorTips = false;
        mRealExitRoom = true;

        if (CallbackManager.getInstance().generalUICallback != null) {
            CallbackManager.getInstance().generalUICallback.onShowLoading();
        }
        // LEAVE_COURSE_REQ is sent before the socket closes, and the modules are released after
        // that.
        onExitRoom();
        onReleaseSDK();
    }

    /**
     * 当前是否处于画笔状态
     */
    @Override
    public boolean onGetCurrentIsDraw() {
        boolean result = false;
        if (mBaseCourseManager != null) {
            result = mBaseCourseManager.onGetCurrentPenOpen();
        }

        return result;
    }

    /**
     * 当前是否禁言
     */
    @Override
    public boolean onGetCurrentIsChatGag() {
        boolean result = false;
        // Gag state needs both the room info and the self model. Without them it reports not
        // gagged.
        if (mRoomInfoBodyModel != null && mUserStateModelBySelf != null) {
            result = !mUserStateModelBySelf.chatEnable;
        }

        return result;
    }

    /**
     * 因网络问题离开房间，需后台重新加入房间
     */
    @Override
    public void onLeaveAndJoinRoom() {
        LoggerUtils.d("onLeaveAndJoinRoom");
        // Rejoin path: no error tips, no leave result, and entry must be confirmed again.
        // mNeedReJoin makes onAllSDKReleaseFinished call onCheckNetStatusAndJoinRoom after
        // release.
        mNeedErrorTips = false;
        mRealExitRoom = false;
        mEnterCourseSocketResult = false;
        mNeedReJoin = true;

        if (CallbackManager.getInstance().generalUICallback != null) {
            CallbackManager.getInstance().generalUICallback.onShowLoading();
        }
        onExitRoom();
        onReleaseSDK();
    }

    /**
     * Socket因网络原因断开的重连
     */
    @Override
    public void onUnServerReConnect() {
        // Reconnects only if a URL was computed earlier. Whether a frame is a reconnect is later
        // read back through getIsReconnect.
        if (mWebSocketManager != null && !TextUtils.isEmpty(mSocketUrl)) {
            mWebSocketManager.createConnect(mSocketUrl, true);
        }
    }

    /**
     * 切换横竖屏操作
     */
    @Override
    public void onSwitchScreenOrientation(int orientation) {
        // Landscape turns on the orientation listener. In portrait, with an initialised AV manager
        // and the camera open, the local view rotation is reset to 0.
        if (mContext != null && Configuration.ORIENTATION_LANDSCAPE == mContext.getResources().getConfiguration().orientation) {
            setOrientationEventListenerEnable(true);
        }
        if (mBaseAVManager != null && mBaseAVManager.getInitResult() && mBaseAVManager.mOpenCamera) {
            //当前竖屏
            if (Configuration.ORIENTATION_PORTRAIT == mContext.getResources().getConfiguration().orientation) {
                mBaseAVManager.setLocalViewRotation(0);
            }
        }
    }

    /**
     * 设置课件包含手势操作
     */
    @Override
    public void onSetDocGestureEnable(boolean enable) {
        if (mBaseCourseManager != null) {
            // Pass-through. It does nothing before the courseware manager exists.
            mBaseCourseManager.onSetDocGestureEnable(enable);
        }
    }

    /**
     * 当前是否在共享屏幕
     */
    @Override
    public boolean onGetCurrentIsScreenShare() {
        boolean result = false;
        if (mBaseAVManager != null) {
            // Asks the AV manager. Without one the answer is false.
            result = mBaseAVManager.onGetCurrentScreenShare();
        }

        return result;
    }

    /**
     * 当前是否在播放资源
     */
    @Override
    public boolean onGetCurrentIsPlayVideo() {
        boolean result = false;
        // True only when the current resource has rType 3. The NTF_RESOURCE_STATE handler marks
        // that value as video.
        if (mCurrentResInfoModel != null && mCurrentResInfoModel.rType == 3) {
            result = true;
        }

        return result;
    }

    /**
     * 课件重置成默认大小
     */
    @Override
    public void onSetDocResetSize() {
        if (mBaseCourseManager != null) {
            // Pass-through. It does nothing before the courseware manager exists.
            mBaseCourseManager.onSetDocResetSize();
        }
    }

    /**
     * 当前老师的直播类型/老师是否开启摄像头
     */
    @Override
    public boolean onGetTeacherCameraIsOpen() {
        RoomStateEnum roomStateEnum;
        boolean isLiving = false;
        // Decided from room state alone: true only when the state maps to IN_CLASS_ING. No camera
        // flag is read.
        if (mRoomInfoBodyModel != null) {
            roomStateEnum = RoomStateEnum.getRoomStateEnum(mRoomInfoBodyModel.roomState);
            if (roomStateEnum != null && roomStateEnum == RoomStateEnum.IN_CLASS_ING) {
                isLiving = true;
            }
        }
        return isLiving;
    }


    /**
     * Activity.onPause的时候调用
     */
    @Override
    public void onActivityPause() {
        LoggerUtils.d("onActivityPause");
    }

    /**
     * Activity.onResume的时候调用
     */
    @Override
    public void onActivityResume() {
        LoggerUtils.d("onActivityResume");
    }

    /**
     *  不支持课件加载历史记录
     */
    @Override
    public void onInitCoursewareViewHistory() {

    }

    /**
     * 释放课件资源
     */
    @Override
    public void onReleaseResource() {

    }

    /**
     * 发送上麦请求，不支持
     */
    @Override
    public void onSendPublishMessage(JSONObject jsonObject) {

    }

    /**
     * 销毁Activity
     */
    @Override
    public void onActivityDestroy() {
        // The base class tears down first. The IM SDK's TIMManager is then uninitialised only if
        // it reports being initialised.
        super.onActivityDestroy();
        TIMManager timManager = TIMManager.getInstance();
        if (timManager != null && timManager.isInited()) {
            timManager.unInit();
        }
    }

    /**
     * 不支持切换网络线路
     */
    @Override
    public boolean onGetSupportSwitchNetNode() {
        return false;
    }

    /**
     * 不支持问题上报
     */
    @Override
    public boolean onGetSupportErrorReport() {
        return false;
    }

    /**
     * 不支持切换网络线路
     */
    @Override
    public void onSwitchNetNode(int node) {

    }

    /**
     * 不支持切换网络线路
     */
    @Override
    public String onCurrentNetNodeName() {
        return null;
    }

    /**
     * 不支持问题上报
     */
    @Override
    public void onErrorReport() {

    }

    /**
     * 不支持切换网络线路
     */
    @Override
    public void onGetAllSwitchNetNode(IClassroomNetNodeCallback callback) {

    }

    /**
     * 不支持切换网络线路
     */
    @Override
    public List<String> onGetNetNodeList() {
        return null;
    }

    @Override
    public boolean onGetCurrentIsWhiteboard() {
        return false;
    }

    /**
     * 平台类型
     */
    @Override
    public int onGetPlatformType() {
        return 108;
    }

    /**
     * 支持@功能
     */
    @Override
    public boolean onGetSupportAt() {
        return true;
    }

    /**
     * 允许用户重新加载课件
     */
    @Override
    public boolean onUserReloadCoursewareEnable() {
        return true;
    }

    /**
     * @return 自己的userId
     */
    @Override
    public String getUserId() {
        // Returns "" until NTF_USER_ACCOUNT_INFO has been received. The self-id comparisons in the
        // frame handler depend on this.
        return mAccountInfoModel == null ? "" : mAccountInfoModel.userId;
    }

    /**
     * 是否请求用户头像和性别
     */
    @Override
    public boolean onGetIsRequestAvaterAndGenser() {
        // No enter model gives false. An enter model without ClassSetting gives true. Otherwise
        // the result is ClassSetting.ClassTip.
        if (mClassroomEnterModel != null) {
            if (mClassroomEnterModel.ClassSetting != null) {
                return mClassroomEnterModel.ClassSetting.ClassTip;
            } else {
                return true;
            }
        }
        return false;
    }

    public String getUserSign() {
        // Returns "" until account info has arrived.
        return mAccountInfoModel == null ? "" : mAccountInfoModel.userSignExternal;
    }

    public int getRoomIdWithInt() {
        int result = -1;
        try {
            // Parses tsClassId as an int. No room info, or a null or non-numeric id, gives -1
            // because the NumberFormatException is swallowed.
            result = mRoomInfoBodyModel != null ? Integer.parseInt(mRoomInfoBodyModel.tsClassId) : -1;
        } catch (Exception e) {

        }

        return result;
    }

    public RoomInfoBodyModel getRoomInfoModel() {
        return mRoomInfoBodyModel;
    }

    public AccountInfoModel getRoomUserStateModel() {
        // Returns the account info from NTF_USER_ACCOUNT_INFO, not a RoomUserStateModel.
        return mAccountInfoModel;
    }

    public String getRoomId() {
        // Returns "" until room info has arrived.
        return mRoomInfoBodyModel == null ? "" : mRoomInfoBodyModel.tsClassId;
    }


    //初始化IM、课件、音视频模块
    @Override
    protected void initSDK() {
        super.initSDK();
        // Modules are set up only once both room and account info are known. Each is created once
        // and initialised only if it has not yet succeeded, so a repeated call re-initialises only
        // modules that failed.
        if (mRoomInfoBodyModel != null && mAccountInfoModel != null) {
            if (mBaseIMManager == null) {
                mBaseIMManager = new TXCloudIMManager();
            }

            if (!mBaseIMManager.getInitResult()) {
                mBaseIMManager.init(mContext);
            }

            if (mBaseCourseManager == null) {
                mBaseCourseManager = new TXCloudCourseManager();
            }

            if (!mBaseCourseManager.getInitResult()) {
                mBaseCourseManager.init(mContext);
            }

            if (mBaseAVManager == null) {
                mBaseAVManager = new TXCloudAVManager();
            }
            if (!mBaseAVManager.getInitResult()) {
                mBaseAVManager.init(mContext);
            }
        }
    }

    /**
     * 恢复用户状态
     */
    private void restoreUserStatus() {
        // Pushes the saved self flags back to the UI and devices after a rejoin.
        // getIsNeedrestoreUserStatus decides whether this runs at all.
        LoggerUtils.d("restoreUserStatus");
        //恢复数据
        if (mUserStateModelBySelf != null) {
            //恢复举手
            if (CallbackManager.getInstance().interactiveStatusCallback != null) {
                // The hand-up state is replayed whatever its value.
                CallbackManager.getInstance().interactiveStatusCallback.onHandUpResult(mUserStateModelBySelf.handup);
            }

            //恢复禁言
            if (CallbackManager.getInstance().chatCallback != null) {
                //true的时候,不需要禁言,否则被禁言
                if (!mUserStateModelBySelf.chatEnable) {
                    // Reached only when chatEnable is false, so the gag flag passed on is always
                    // true.
                    CallbackManager.getInstance().chatCallback.onChatGagMyself(!mUserStateModelBySelf.chatEnable, GapTypeEnum.TEACHER);
                }
            }


            //画笔
            if (mBaseCourseManager != null && mUserStateModelBySelf.drawOpen) {
                // The pen is only switched on here, never off, because the check requires drawOpen
                // to be true.
                mBaseCourseManager.onSetPenEnable(mUserStateModelBySelf.drawOpen);
            }

            //摄像头状态
            if (mUserStateModelBySelf.cameraOpen) {
                // Re-opens the device camera. The server report is left to onUpdateCameraStatus.
                onSetCameraEnable(mUserStateModelBySelf.cameraOpen);
            }


            //麦克风
            if (mUserStateModelBySelf.micOpen) {
                // Re-opens the device mic through the AV manager.
                onSetMcEnable(mUserStateModelBySelf.micOpen);
            }
        }
    }


    /**
     * 判断是否需要恢复用户状态
     *
     * @return 是否需要恢复用户状态
     */
    private boolean getIsNeedrestoreUserStatus() {
        // No restore when the self model is unknown or offline.
        if (mUserStateModelBySelf == null || !mUserStateModelBySelf.online) {
            return false;
        }

        // Any one non-default flag triggers a restore: hand up, gagged, pen on, camera on or mic
        // on.
        return mUserStateModelBySelf.handup || !mUserStateModelBySelf.chatEnable || mUserStateModelBySelf.drawOpen || mUserStateModelBySelf.cameraOpen || mUserStateModelBySelf.micOpen;
    }

    /**
     * 初始化用户列表
     */
    private void initUserList(IGeneralRequestStatusCallback callback) {
        // Reads the room's user list on a worker thread. The UI list and the completion callback
        // are then posted to the main thread.
        ThreadUtils.runOnSubThread(new Runnable() {
            @Override
            public void run() {

                // The user map, mTeacherId and the self model are filled only when
                // classmateCallback is registered and the list is non-empty. Otherwise only the
                // completion callback runs.
                if (mRoomInfoBodyModel != null && CallbackManager.getInstance().classmateCallback != null) {
                    List<RoomUserStateModel> roomUserStateModelList = mRoomInfoBodyModel.userStateList;
                    if (null != roomUserStateModelList && roomUserStateModelList.size() > 0) {
                        final List<ClassmateModel> classmateList = new ArrayList<>();
                        ClassmateModel tempModel;
                        for (RoomUserStateModel userStateModel : roomUserStateModelList) {
                            if (null == userStateModel) {
                                continue;
                            }
                            // Expects mAccountInfoModel to be non-null, as initSDK also requires.
                            // The user's own entry is forced online because the server list can
                            // come before the user's own presence is recorded.
                            if (mAccountInfoModel.userId.equals(userStateModel.userId)) {
                                //自己已进入直播间，强制为在线
                                userStateModel.online = true;
                            }

                            if (null == mAllUserMap) {
                                mAllUserMap = new HashMap<>();
                            }
                            // Every non-null user goes into the map, offline ones included, so
                            // name, avatar and identity lookups work for them.
                            mAllUserMap.put(userStateModel.userId, userStateModel);

                            // getClassmateModel also rebinds mUserStateModelBySelf when it meets
                            // the user's own id.
                            tempModel = getClassmateModel(userStateModel);
                            if (null != tempModel) {
                                if (tempModel.identity == IdentityEnum.TEACHER) {
                                    // With several teacher entries, the last one in list order
                                    // wins.
                                    mTeacherId = tempModel.userId;
                                }

                                // The visible list holds online users plus the user's own entry.
                                if (userStateModel.online || mAccountInfoModel.userId.equals(userStateModel.userId)) {
                                    classmateList.add(tempModel);
                                }
                            }
                        }

                        // 按身份给同学列表排序
                        Collections.sort(classmateList, new Comparator<ClassmateModel>() {
                            @Override
                            public int compare(ClassmateModel one, ClassmateModel two) {
                                // Sorts in ascending order of getCodeToCC. For example, codes 1
                                // and 3 give -2, so the first model comes first. When either side
                                // or its identity is null the result is always 1, so such entries
                                // do not order consistently.
                                if (one == null || two == null || one.identity == null || two.identity == null) {
                                    return 1;
                                }
                                return one.identity.getCodeToCC() - two.identity.getCodeToCC();
                            }
                        });

                        // Posted before the completion callback, so the UI receives the classmate
                        // list before onSuccess starts the follow-up steps.
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                CallbackManager.getInstance().classmateCallback.onInitAllUser(classmateList, true);
                            }
                        });
                    }

                }
                // The completion callback runs even when no list was built, so the init chain in
                // onInitSDKAllModuleResult always continues.
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }
                });
            }
        });
    }

    /**
     * 获取用户ClassmateModel
     *
     * @param userStateModel 用户状态
     * @return ClassmateModel
     */
    private ClassmateModel getClassmateModel(RoomUserStateModel userStateModel) {
        ClassmateModel classmateModel = null;
        if (null != userStateModel) {
            // A role of "invisible", in any letter case, maps to ASSISTANT. Every other role goes
            // through IdentityEnum.getIdentityFromSocket.
            classmateModel = new ClassmateModel.ClassmateModelBuilder()
                    .userName(userStateModel.nickName)
                    .userId(userStateModel.userId)
                    .gender(GenderEnum.getGenderEnum(userStateModel.gender))
                    .avater(userStateModel.portraitUrl)
                    .identity("invisible".equalsIgnoreCase(userStateModel.role) ? IdentityEnum.ASSISTANT : IdentityEnum.getIdentityFromSocket(userStateModel.role))
                    .isDraw(userStateModel.drawOpen)
                    .isHandUp(userStateModel.handup)
                    .isMic(userStateModel.micOpen).build();
            if (mClassroomEnterModel != null && mClassroomEnterModel.ClassSetting != null && mClassroomEnterModel.ClassSetting.IsRefreshUserList) {
                // Sort weights are computed only when the enter settings ask for a refreshing user
                // list.
                classmateModel.weights = ClassmateListSortWeightEnum.getClassmateListSortWeightEnum(classmateModel);
            }
            if (mAccountInfoModel != null) {
                // With no account info, isSelf stays at its default and the self model is not
                // captured.
                classmateModel.isSelf = mAccountInfoModel.userId.equals(userStateModel.userId);
                if (classmateModel.isSelf) {
                    // This is where most paths set mUserStateModelBySelf: it becomes the same
                    // object the user map stores.
                    mUserStateModelBySelf = userStateModel;
                }
            }
        }

        return classmateModel;
    }

    /**
     * 房间状态
     *
     * @param roomStateInt 房间的状态
     */
    private void roomState(int roomStateInt) {
        // END and ALEADY_END both do a faker leave and then onLiveEnd. IN_CLASS_ING starts the
        // live UI. Other known states do nothing, and a value with no matching enum is ignored.
        LoggerUtils.d("roomState state = " + roomStateInt);
        RoomStateEnum roomStateEnum = RoomStateEnum.getRoomStateEnum(roomStateInt);
        if (null != roomStateEnum) {
            // The session is torn down before onLiveEnd is reported, without a leave result.
            if (RoomStateEnum.END == roomStateEnum) {
                //课程结束
                onFakerLeaveRoom();
                if (CallbackManager.getInstance().generalUICallback != null) {
                    CallbackManager.getInstance().generalUICallback.onLiveEnd();
                }
            } else {
                switch (roomStateEnum) {
                    case IN_CLASS_ING:
                        //上课
                        if (null != CallbackManager.getInstance().generalUICallback) {
                            // Starting class also signals that the courseware view was added. Load
                            // completion is reported only if the courseware module initialised.
                            CallbackManager.getInstance().generalUICallback.onLiveStart();
                            CallbackManager.getInstance().generalUICallback.onCoursewareViewAdded();
                            if (CallbackManager.getInstance().courseCallback != null && mBaseCourseManager != null && mBaseCourseManager.getInitResult()) {
                                CallbackManager.getInstance().courseCallback.onCourseLoadComplete();
                            }
                        }
                        break;
                    case ALEADY_END:
                        onFakerLeaveRoom();
                        if (CallbackManager.getInstance().generalUICallback != null) {
                            CallbackManager.getInstance().generalUICallback.onLiveEnd();
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * clear数据，但不执行UI层的leave通知
     */
    private void onFakerLeaveRoom() {
        // Tears down like a leave but clears mRealExitRoom. onAllSDKReleaseFinished then sends no
        // leave result, and the caller shows its own end, kick or squeeze UI.
        LoggerUtils.d("onFakerLeaveRoom");
        mRealExitRoom = false;
        mNeedErrorTips = false;
        onExitRoom();
        onReleaseSDK();
    }

    /**
     * 发送进入房间消息
     */
    private void sendEnterRoomMessage() {
        // Sends only when both models are present and entry is not yet confirmed. It runs from
        // both NTF_ROOM_INFO and NTF_USER_ACCOUNT_INFO, so whichever frame arrives second actually
        // sends.
        LoggerUtils.d("sendEnterRoomMessage mAccountInfoModel = " + mAccountInfoModel + " mRoomInfoBodyModel = " + mRoomInfoBodyModel + " mEnterCourseSocketResult = " + mEnterCourseSocketResult);
        if (mAccountInfoModel != null && mRoomInfoBodyModel != null && !mEnterCourseSocketResult) {
            if (mSocketParamsMap != null) {
                mSocketParamsMap.clear();
            }
            // ENTER_COURSE_REQ carries no params. The map is cleared anyway so later reports start
            // empty.
            LogUtils.d("发送进入课堂消息");
            sendWebsocketMessage("ENTER_COURSE_REQ");
        }
    }

    /**
     * 是否有摄像头权限
     */
    @Override
    public boolean getHasCameraPermission() {
        // A live permission query on every call. The result is not cached.
        return ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 是否有麦克风的权限
     */
    @Override
    public boolean getHasMicPermission() {
        // A live query of the RECORD_AUDIO permission, evaluated on each call.
        return ActivityCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 设备权限状态
     */
    private void sendDevicePermissionStatus() {
        // Without a socket manager nothing is requested or reported.
        if (mWebSocketManager == null) {
            return;
        }

        checkDevicePermission(new IPermissionAllDoCallback() {
            @Override
            public void onAllDo() {
                // Permissions are read after the request flow has run, so grants made in the
                // dialog are included in the report.
                boolean isHasCameraPermission = getHasCameraPermission();
                boolean isHasMicPermission = getHasMicPermission();

                if (mSocketParamsMap != null) {
                    mSocketParamsMap.clear();
                }
                putToParamsMap("cameraEnable", isHasCameraPermission);
                putToParamsMap("micEnable", isHasMicPermission);
                sendWebsocketMessage("CLIENT_REPORT_DEV_STATE_REQ", mSocketParamsMap);

                if (mUserStateModelBySelf != null) {
                    // The mirror is updated after the report is sent, and through it the user map
                    // entry.
                    mUserStateModelBySelf.cameraEnable = isHasCameraPermission;
                    mUserStateModelBySelf.micEnable = isHasMicPermission;
                }

            }
        });
    }

    /**
     * 检测麦克风、相机、存储的权限
     */
    private void checkDevicePermission(final IPermissionAllDoCallback callback) {
        // Nothing happens with a null callback.
        LogUtils.d("sendDevicePermissionStatus 3");
        if (null != callback) {
            LogUtils.d("sendDevicePermissionStatus 4");
            // Asks for camera, audio and storage together. Only onDo forwards to the callback, so
            // the report depends on PermissionsManager calling onDo. The success and failure hooks
            // are empty.
            requestPermission(new PermissionsManager.OnCheckPermissionsCallback() {
                @Override
                public void onPermissionsSuccess() {
                }

                @Override
                public void onDo() {
                    LogUtils.d("sendDevicePermissionStatus 5");
                    if (callback != null) {
                        LogUtils.d("sendDevicePermissionStatus 6");
                        callback.onAllDo();
                    }
                }

                @Override
                public void onPermissionsFailed(boolean isNeverAsk) {

                }
            }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    /**
     * 发送自己的最新状态
     */
    private void sendSelfAllStatus() {
        // Sends all eight mirrored flags in one CLIENT_REPORT_DEV_STATE_REQ. The kick-out handler
        // uses it to publish the reset state before the socket closes.
        if (mUserStateModelBySelf != null) {
            if (mSocketParamsMap != null) {
                mSocketParamsMap.clear();
            }
            putToParamsMap("online", mUserStateModelBySelf.online);
            putToParamsMap("cameraEnable", mUserStateModelBySelf.cameraEnable);
            putToParamsMap("cameraOpen", mUserStateModelBySelf.cameraOpen);
            putToParamsMap("chatEnable", mUserStateModelBySelf.chatEnable);
            putToParamsMap("drawOpen", mUserStateModelBySelf.drawOpen);
            putToParamsMap("handup", mUserStateModelBySelf.handup);
            putToParamsMap("micEnable", mUserStateModelBySelf.micEnable);
            putToParamsMap("micOpen", mUserStateModelBySelf.micOpen);
            sendWebsocketMessage("CLIENT_REPORT_DEV_STATE_REQ", mSocketParamsMap);
        }
    }

    /**
     * 初始化用户数据
     */
    private void initUserStateModel() {
        if (mUserStateModelBySelf != null) {
            // Takes permissions from a live check and the pen, camera and mic from the modules.
            // The hand is set down and chat is allowed.
            mUserStateModelBySelf.cameraEnable = getHasCameraPermission();        //设置摄像头权限
            mUserStateModelBySelf.micEnable = getHasMicPermission();              //麦克风权限
            mUserStateModelBySelf.drawOpen = onGetCurrentIsDraw(); //画笔状态
            mUserStateModelBySelf.cameraOpen = onGetCameraStatus();  //相机状态
            mUserStateModelBySelf.micOpen = mBaseAVManager == null ? false : mBaseAVManager.mOpenMic;  //麦克风
            mUserStateModelBySelf.handup = false;                                     //举手状态
            mUserStateModelBySelf.chatEnable = true;                                  //聊天状态
        }
    }

    /**
     * 添加数据到HashMap
     */
    private void putToParamsMap(String key, Object value) {
        // Creates the shared map on first use. Because every sender clears it before putting, its
        // contents belong to the message being built only while sends do not interleave.
        if (null == mSocketParamsMap) {
            mSocketParamsMap = new HashMap<>();
        }
        mSocketParamsMap.put(key, value);
    }


    /**
     * @param cmd send的cmd
     * @return 发送的消息, 未连接时返回空字符串
     */
    private String sendWebsocketMessage(String cmd) {
        // A bare command: no subCmd and null params.
        return sendWebsocketMessage(cmd, "", null);
    }

    /**
     * @param cmd        send的cmd
     * @param paramsData 要传输的数据
     * @return 发送的消息, 未连接时返回空字符串
     */
    private String sendWebsocketMessage(String cmd, Map<String, Object> paramsData) {
        // Params with an empty subCmd. Every device-state report goes through this overload.
        return sendWebsocketMessage(cmd, "", paramsData);
    }

    /**
     * @param cmd        send的cmd
     * @param subCmd     send的subCmd,没有为空字符串("")
     * @param paramsData 要传输的数据
     * @return 发送的消息, 未连接时返回空字符串
     */
    private String sendWebsocketMessage(String cmd, String subCmd, Map<String, Object> paramsData) {
        if (mWebSocketManager != null) {
            // The manager builds the wire text. The text is logged, sent and returned for tracing.
            // This method does not check whether the connection is open.
            String sendMsg = mWebSocketManager.getSendMessage(cmd, subCmd, paramsData);
            LoggerUtils.d("sendWebsocketMessage message = " + sendMsg);
            mWebSocketManager.sendMessage(sendMsg);
            return sendMsg;
        }
        return "";
    }

    /**
     * @param cmd        send的cmd
     * @param subCmd     send的subCmd,没有为空字符串("")
     * @param timeStamp  时间戳
     * @param paramsData 要传输的数据
     * @return 发送的消息, 未连接时返回空字符串
     */
    private String sendWebsocketMessage(String cmd, String subCmd, long timeStamp, Map<String, Object> paramsData) {
        if (mWebSocketManager != null) {
            // Same as the overload above, but the timestamp goes into the message so a response
            // can be matched by seq, as the hand-up flow does.
            String sendMsg = mWebSocketManager.getSendMessage(cmd, subCmd, timeStamp, paramsData);
            LoggerUtils.d("sendWebsocketMessage message = " + sendMsg);
            mWebSocketManager.sendMessage(sendMsg);
            return sendMsg;
        }
        return "";
    }

    /**
     * 获取用户头像链接
     *
     * @param userId 用户id
     * @return 用户头像链接
     */
    public String getUserAvaterUrl(String userId) {
        // Returns "" for an unknown user or a null entry, and the stored portraitUrl otherwise.
        String avatar = "";

        if (mAllUserMap != null && mAllUserMap.containsKey(userId)) {
            RoomUserStateModel userStateModel = mAllUserMap.get(userId);
            if (null != userStateModel) {
                avatar = userStateModel.portraitUrl;
            }
        }
        return avatar;
    }

    /**
     * 获取用户性别
     *
     * @param userId 用户id
     * @return 用户性别
     */
    public GenderEnum getUserGender(String userId) {
        // Returns null for an unknown user. Otherwise the result comes from
        // GenderEnum.getGenderEnum applied to the stored gender value.
        if (mAllUserMap != null && mAllUserMap.containsKey(userId)) {
            RoomUserStateModel userStateModel = mAllUserMap.get(userId);
            if (null != userStateModel) {
                return GenderEnum.getGenderEnum(userStateModel.gender);
            }
        }

        return null;
    }

    /**
     * 获取用户名
     *
     * @param userId 用户id
     * @return 用户名
     */
    public String getUserUserName(String userId) {
        // Returns "" when the user is unknown or the map has a null entry for them.
        if (mAllUserMap != null && mAllUserMap.containsKey(userId)) {
            RoomUserStateModel userStateModel = mAllUserMap.get(userId);

            if (userStateModel != null) {
                return userStateModel.nickName;
            } else {
                return "";
            }
        }

        return "";
    }

    /**
     * 获取当前播放的视频类型
     */
    public int getCurrentMediaResType() {
        // Returns -1 when no resource is current, for example after an UPDATE names an rId not in
        // mResourseInfoMap.
        if (mCurrentResInfoModel != null) {
            return mCurrentResInfoModel.rType;
        } else {
            return -1;
        }
    }

    /**
     * 根据userId获取该用户的身份
     *
     * @param userId 用户ID
     * @return 返回该用户的身份
     */
    public IdentityEnum getUserIdentityEnum(String userId) {
        // Uses the same role mapping as getClassmateModel. Returns null for an empty id, an
        // unknown id or a null entry.
        IdentityEnum identityEnum = null;
        if (!TextUtils.isEmpty(userId) && mAllUserMap != null && mAllUserMap.containsKey(userId)) {
            RoomUserStateModel roomUserStateModel = mAllUserMap.get(userId);
            if (roomUserStateModel != null) {
                identityEnum = "invisible".equalsIgnoreCase(roomUserStateModel.role) ? IdentityEnum.ASSISTANT : IdentityEnum.getIdentityFromSocket(roomUserStateModel.role);
            }
        }
        return identityEnum;
    }

    /**
     * 老师是否在房间
     *
     */
    public boolean getTeacherHasRoom() {
        boolean result = false;

        // Returns false until initUserList has found a teacher, and otherwise the teacher entry's
        // online flag.
        if (!TextUtils.isEmpty(mTeacherId) && mAllUserMap != null && mAllUserMap.containsKey(mTeacherId)) {
            RoomUserStateModel roomUserStateModel = mAllUserMap.get(mTeacherId);
            if (null != roomUserStateModel) {
                result = roomUserStateModel.online;
            }
        }
        return result;
    }

    /**
     * 发送消息SDK生成的Message
     *
     * @param message 消息的内容
     * @return 封装后的内容
     */
    public String sendIMSDKTipsMessage(String message) {
        // Wraps the text as a JSON object with a single "message" key. If the put throws, "{}" is
        // returned.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("message", message);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    /**
     * 重置用户数据
     */
    private void resetUserState(boolean online) {
        // Resets the self mirror to a fresh state: the given online flag, live permission checks,
        // everything switched off and chat allowed.
        if (mUserStateModelBySelf != null) {
            mUserStateModelBySelf.online = online;
            mUserStateModelBySelf.cameraEnable = getHasCameraPermission();  //设置摄像头权限
            mUserStateModelBySelf.cameraOpen = false;
            mUserStateModelBySelf.chatEnable = true;
            mUserStateModelBySelf.drawOpen = false;
            mUserStateModelBySelf.handup = false;
            mUserStateModelBySelf.micEnable = getHasMicPermission();//麦克风权限
            mUserStateModelBySelf.micOpen = false;
        }
    }

    /**
     * 退出房间
     */
    private void onExitRoom() {
        // LEAVE_COURSE_REQ is sent while the socket is still open, then the connection closes.
        // With no socket manager both steps are skipped.
        LoggerUtils.d("onExitRoom");
        //离开课堂消息
        sendWebsocketMessage("LEAVE_COURSE_REQ");

        //关闭websocket
        if (mWebSocketManager != null) {
            mWebSocketManager.closeConnect();
        }
    }

    /**
     * 释放资源，退出房间
     */
    @Override
    protected void onReleaseSDK() {
        super.onReleaseSDK();
        // With no modules ever created and a real exit pending, the leave result is reported at
        // once.
        if (mBaseAVManager == null && mBaseIMManager == null && mBaseCourseManager == null
                && CallbackManager.getInstance().generalUICallback != null && mRealExitRoom) {
            CallbackManager.getInstance().generalUICallback.onLeaveRoomResult(true, "");
        } else {
            // Releases only modules that initialised. If none did, onAllSDKReleaseFinished is
            // called directly so the exit or rejoin step still runs, for example when the modules
            // exist but all failed init.
            boolean isReleaseSuccess = false;
            if (mBaseAVManager != null && mBaseAVManager.getInitResult()) {
                mBaseAVManager.onRelease();
                isReleaseSuccess = true;
            }

            if (mBaseIMManager != null && mBaseIMManager.getInitResult()) {
                mBaseIMManager.onRelease();
                isReleaseSuccess = true;
            }

            if (mBaseCourseManager != null && mBaseCourseManager.getInitResult()) {
                mBaseCourseManager.onRelease();
                isReleaseSuccess = true;
            }

            if (!isReleaseSuccess) {
                onAllSDKReleaseFinished();
            }
        }
    }

    /**
     * 获取历史消息
     *
     * @param serverTimeStamp 当前服务器时间
     */
    private void requestRoomChatList(final long serverTimeStamp) {
        // Needs room and account info. The request runs only on the first call for this manager,
        // because execute sits inside the null check for the API object.
        if (mRoomInfoBodyModel != null && mAccountInfoModel != null) {
            if (mGetRoomChatListApi == null) {
                if (mGetRoomChatListApi == null) {
                    mGetRoomChatListApi = new GetRoomChatListApi() {
                        @Override
                        public void onGetRoomChatListApiResult(List<RoomChatListModel.DataBean> dataBeanList) {
                            // Each history entry is parsed by TXCloudIMManager.handlerContent with
                            // the user's own id. Entries that give null are dropped, and the chat
                            // callback runs only if at least one entry parsed.
                            List<ChatMsgModel> result = null;
                            if (dataBeanList != null && dataBeanList.size() > 0) {
                                // Creates the IM manager if it does not exist yet, so its parser
                                // is available even when history arrives before initSDK.
                                if (mBaseIMManager == null) {
                                    mBaseIMManager = new TXCloudIMManager();
                                }
                                for (RoomChatListModel.DataBean dataBean : dataBeanList) {
                                    if (dataBean != null && mBaseIMManager != null && mBaseIMManager instanceof TXCloudIMManager) {
                                        ChatMsgModel chatMsgModel = ((TXCloudIMManager) mBaseIMManager).handlerContent(dataBean.content, mAccountInfoModel.userId);
                                        if (chatMsgModel != null) {
                                            if (result == null) {
                                                result = new ArrayList<>();
                                            }
                                            result.add(chatMsgModel);
                                        }
                                    }
                                }

                                if (result != null) {
                                    if (CallbackManager.getInstance().chatCallback != null) {
                                        CallbackManager.getInstance().chatCallback.onInitHistoryDatas(result);
                                    }
                                }
                            }

                        }
                    };
                }
                // Asks for history between the class start time and the server time seen at login.
                mGetRoomChatListApi.execute(mRoomInfoBodyModel.roomId, mRoomInfoBodyModel.classStartTime, serverTimeStamp);
            }
        }
    }

    private void requestCourseInfo() {
        LoggerUtils.d("requestCourseInfo");
        // Runs each time it is called until a request succeeds, reusing one API object.
        // NTF_ROOM_INFO calls it only while the enter model has no Info.
        if (mRoomInfoBodyModel != null && mCourseInfoModel == null) {
            if (mGetCourseInfoApi == null) {
                mGetCourseInfoApi = new GetCourseInfoApi() {
                    @Override
                    public void onGetCourseInfoApiResult(CourseInfoModel courseInfoModel) {
                        if (courseInfoModel != null && mClassroomEnterModel != null) {
                            // Only code 0 with data is accepted. Other replies leave
                            // mCourseInfoModel null, so a later call tries again.
                            if (courseInfoModel.code == 0 && courseInfoModel.data != null) {
                                mCourseInfoModel = courseInfoModel;

                                if (mClassroomEnterModel.Info == null) {
                                    mClassroomEnterModel.Info = new ArrangeCourseInfo();
                                }

                                // Words are also written by the teacher info handler when
                                // scopeList is present. Whichever reply comes last decides the
                                // value.
                                mClassroomEnterModel.Info.Words = courseInfoModel.getWords();
                                if (courseInfoModel.data.grammarList != null) {
                                    mClassroomEnterModel.Info.CourseGrammar = (ArrayList) courseInfoModel.data.grammarList;
                                }
                                if (courseInfoModel.data.labelList != null) {
                                    mClassroomEnterModel.Info.CourseLabels = (ArrayList) courseInfoModel.data.labelList;
                                }
                                mClassroomEnterModel.Info.CourseIntroduction = courseInfoModel.data.introduction;

                                if (mIntroductionFragment == null) {
                                    if (CallbackManager.getInstance().generalUICallback != null) {
                                        // Both info handlers share this lookup. The fragment is
                                        // found once and then reused.
                                        mIntroductionFragment = (IntroductionFragment) CallbackManager.getInstance().generalUICallback.getFragment(1);
                                    }
                                }

                                if (mIntroductionFragment != null) {
                                    mIntroductionFragment.updateCourseInfo(mClassroomEnterModel);
                                }
                            }
                        }
                    }
                };
            }
            // Fetched by the room's roomId, not by tsClassId.
            mGetCourseInfoApi.execute(mRoomInfoBodyModel.roomId);
        }
    }

    private void requestTeacherInfo() {
        LoggerUtils.d("requestTeacherInfo");
        // Same flow as requestCourseInfo: repeat until a reply with code 0 and data arrives, then
        // fill the teacher fields of the enter model's Info.
        if (mRoomInfoBodyModel != null && mTeacherInfoModel == null) {
            if (mGetTeacherInfoApi == null) {
                mGetTeacherInfoApi = new GetTeacherInfoApi() {
                    @Override
                    public void onGetTeacherInfoApiResult(TeacherInfoModel teacherInfoModel) {
                        if (teacherInfoModel != null && mClassroomEnterModel != null) {
                            if (teacherInfoModel.code == 0 && teacherInfoModel.data != null) {
                                mTeacherInfoModel = teacherInfoModel;

                                if (mClassroomEnterModel.Info == null) {
                                    mClassroomEnterModel.Info = new ArrangeCourseInfo();
                                }

                                // Score and introduction are copied whenever data exists. The
                                // name, photo and sex fields need lksUserInfo.
                                mClassroomEnterModel.Info.TeacherAverageScore = teacherInfoModel.data.score;

                                if (teacherInfoModel.data.lksUserInfo != null) {
                                    mClassroomEnterModel.Info.TeacherCName = teacherInfoModel.data.lksUserInfo.cname;
                                    mClassroomEnterModel.Info.TeacherEName = teacherInfoModel.data.lksUserInfo.ename;
                                    mClassroomEnterModel.Info.TeacherPhoto = teacherInfoModel.data.lksUserInfo.portraitUrl;
                                    mClassroomEnterModel.Info.TeacherSexType = teacherInfoModel.data.lksUserInfo.sex;
                                }
                                mClassroomEnterModel.Info.TeacherIntroduction = teacherInfoModel.data.intro;

                                if (teacherInfoModel.data.labelList != null) {
                                    mClassroomEnterModel.Info.TeacherLabels = (ArrayList) teacherInfoModel.data.labelList;
                                }

                                if (teacherInfoModel.data.scopeList != null) {
                                    // Overwrites Words from course info when the teacher reply
                                    // comes later and has a scopeList.
                                    mClassroomEnterModel.Info.Words = (ArrayList) teacherInfoModel.data.scopeList;
                                }


                                if (mIntroductionFragment == null) {
                                    if (CallbackManager.getInstance().generalUICallback != null) {
                                        mIntroductionFragment = (IntroductionFragment) CallbackManager.getInstance().generalUICallback.getFragment(1);
                                    }
                                }

                                if (mIntroductionFragment != null) {
                                    mIntroductionFragment.updateTeacherInfo(mClassroomEnterModel);
                                }
                            }
                        }
                    }
                };
            }

            // Fetched by roomId, like the course info.
            mGetTeacherInfoApi.execute(mRoomInfoBodyModel.roomId);
        }
    }

    /**
     * 检测老师的视频状态
     */
    private void checkTeacherStatus() {
        // Needs the SDK manager callback, the remote video callback, the user map and a known
        // teacher. If any is missing, nothing is shown.
        if (CallbackManager.getInstance().SDKManagerCallback != null && mAllUserMap != null) {
            if (CallbackManager.getInstance().remoteVideoCallback != null) {
                if (!TextUtils.isEmpty(mTeacherId) && mAllUserMap.containsKey(mTeacherId)) {
                    RoomUserStateModel roomUserStateModel = mAllUserMap.get(mTeacherId);

                    if (roomUserStateModel != null && CallbackManager.getInstance().remoteVideoCallback != null) {
                        // During a live class, an offline teacher gives onTeacherLeaveClassroom
                        // and an online teacher with the camera closed gives a camera-off notice.
                        // Before class, the tip depends on whether the teacher is online.
                        if (onGetLiveStatus()) {
                            if (!roomUserStateModel.online) {
                                CallbackManager.getInstance().remoteVideoCallback.onTeacherLeaveClassroom();
                            } else {
                                if (!roomUserStateModel.cameraOpen) {
                                    CallbackManager.getInstance().remoteVideoCallback.onTeacherSwitchSelfCamera(false);
                                }
                            }
                        } else {
                            if (roomUserStateModel.online) {
                                CallbackManager.getInstance().remoteVideoCallback.onUpdateTips(mContext.getResources().getString(R.string.please_wait_patiently_for_the_course_to_begin));
                            } else {
                                CallbackManager.getInstance().remoteVideoCallback.onUpdateTips(mContext.getResources().getString(R.string.class_did_not_start));
                            }
                        }
                    }
                }
            }
        }
    }


    /**
     * 检测当前播放的资源
     */
    private void checkCurrentMediaStatus() {
        // Also needs courseCallback and a resourceStateList in the room info.
        if (mResourseInfoMap != null && mRoomInfoBodyModel != null && mRoomInfoBodyModel.resourceStateList != null && CallbackManager.getInstance().courseCallback != null) {
            String rId = mRoomInfoBodyModel.resourceStateList.playingRid;
            // The playing rId is used only if the resource map knows it. Otherwise the previous
            // current resource is kept, whereas an UPDATE frame with an unknown rId clears it.
            if (rId != null && mResourseInfoMap.containsKey(rId)) {
                mCurrentResInfoModel = mResourseInfoMap.get(rId);
            }
        }
    }

    /**
     * Connection lifecycle listener. Only reconnect, close and disconnect change state. The other
     * hooks only log.
     */
    private IWebSocketStatusListener mIWebSocketStatusListener = new IWebSocketStatusListener() {
        @Override
        public void onConnecting() {
            LoggerUtils.d("IWebSocketStatusListener onConnecting");
        }

        @Override
        public void onConnected() {
            LoggerUtils.d("IWebSocketStatusListener onConnected");
        }

        @Override
        public void onReconnecting() {
            LoggerUtils.d("IWebSocketStatusListener onReconnecting");
        }

        @Override
        public void onReconnected() {
            LoggerUtils.d("IWebSocketStatusListener onReconnected");
            // The flag is cleared first so sendEnterRoomMessage goes through again after a
            // reconnect. It still needs both models to be present.
            mEnterCourseSocketResult = false;
            sendEnterRoomMessage();
        }

        @Override
        public void onClosing(final int code, final String msg) {
            LoggerUtils.d("IWebSocketStatusListener onClosing code = " + code + " msg = " + msg + " mEnterCourseSocketResult = " + mEnterCourseSocketResult);
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Closing is treated as an error only when the user did not leave and entry
                    // was never confirmed. After a confirmed entry, this handler stays silent.
                    if (!mInitiativeLeaveRoom && !mEnterCourseSocketResult) {
                        //非主动退出且尚未进入房间成功时，当做错误处理
                        if (CallbackManager.getInstance().generalUICallback != null) {
                            // Shows the close code and message on the error card, then dismisses
                            // loading.
                            CallbackManager.getInstance().generalUICallback.onError(-1, code, msg, true);
                            CallbackManager.getInstance().generalUICallback.onFinishLoading();
                        }

                        if (mWebSocketManager != null) {
                            mWebSocketManager.closeConnect();
                        }
                    }
                }
            });
        }

        @Override
        public void onDisconnect(int code, final String message) {
            LoggerUtils.d("IWebSocketStatusListener onDisconnect code = " + code + " msg = " + message);
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    //如果退出是自己主动调用的接口，而不是网络原因的，不弹出无网络重新连接的弹窗
                    if (!mInitiativeLeaveRoom) {
                        // When the user left on purpose, nothing is shown and the connection is
                        // not closed again here.
                        if (CallbackManager.getInstance().generalUICallback != null) {
                            // After a confirmed entry a drop counts as going offline. Before entry
                            // it is an error, shown only while mNeedErrorTips is set.
                            if (mEnterCourseSocketResult) {
                                //进入教室成功，socket的链接断开之后的提示
                                CallbackManager.getInstance().generalUICallback.onOffLine();
                            } else {
                                //进入教室时的错误卡片提示
                                if (mNeedErrorTips) {
                                    // The error card is shown only while mNeedErrorTips is set.
                                    // The leave and rejoin paths clear it before closing.
                                    CallbackManager.getInstance().generalUICallback.onError(-1, code, message, true);
                                }

                            }
                            // Loading is dismissed in both cases, and the connection is then
                            // closed explicitly.
                            CallbackManager.getInstance().generalUICallback.onFinishLoading();
                        }

                        if (mWebSocketManager != null) {
                            mWebSocketManager.closeConnect();
                        }
                    }
                }
            });
        }
    };

    /**
     * Handles every incoming frame. A frame is an object with a "header" and optionally a "body",
     * and it is dispatched by header cmd.
     */
    private IWebSocketMsgListener mIWebSocketMsgListener = new IWebSocketMsgListener() {
        @Override
        public void onMessage(String message) {
            LoggerUtils.d("IWebSocketMsgListener.onMessage message = " + message);

            if (TextUtils.isEmpty(message)) {
                return;
            }


            try {
                JSONObject jsonObject = new JSONObject(message);          //整体信息
                // If there is no header, headerObject is null and the dereference below throws.
                // The outer catch logs that and drops the frame.
                JSONObject headerObject = jsonObject.has("header") ? jsonObject.getJSONObject("header") : null;
                JSONObject bodyObject = null;
                // A body that is not a JSON object leaves bodyObject null instead of dropping the
                // frame, so header-only commands still work.
                try {
                    bodyObject = jsonObject.has("body") ? jsonObject.getJSONObject("body") : null;
                } catch (Exception e) {
                    LogUtils.d("err body == null");
                }

                // Each frame replaces mHeaderModel, so anything read from it later in this frame
                // uses this header.
                mHeaderModel = GsonInstance.getGson().fromJson(headerObject.toString(), WebSocketHeaderModel.class);
                switch (mHeaderModel.cmd) {
                    case "ENTER_COURSE_RESP":   //进入房间回调
                        // Only the first accepted response counts. After a failure the flag stays
                        // false, so a later ENTER_COURSE_RESP can still succeed.
                        if (!mEnterCourseSocketResult) {
                            mEnterCourseSocketResult = mHeaderModel.errCode == 0;

                            // errCode 0 starts module init, which finishes in
                            // onInitSDKAllModuleResult. Any other code shows an error card and
                            // leaves the socket open.
                            if (mHeaderModel.errCode == 0) {
                                //进入成功,开始初始化所有模块
                                initSDK();
                            } else {
                                if (CallbackManager.getInstance().generalUICallback != null) {
                                    CallbackManager.getInstance().generalUICallback.onError(-1, -1, "websocket enter course failed", true);
                                    CallbackManager.getInstance().generalUICallback.onFinishLoading();
                                }
                            }
                        }
                        break;
                    case "NTF_ROOM_INFO":   //房间信息
                        if (bodyObject != null) {
                            // Each NTF_ROOM_INFO replaces the whole room model, including
                            // roomState and the user list, with the server's current view.
                            mRoomInfoBodyModel = GsonInstance.getGson().fromJson(bodyObject.toString(), RoomInfoBodyModel.class);

                            //保存媒体资源信息
                            if (null != mRoomInfoBodyModel && null != mRoomInfoBodyModel.resourceStateList && null != mRoomInfoBodyModel.resourceStateList.mediaList) {
                                // The resource map is created lazily, the first time a room info
                                // carries a media list.
                                if (null == mResourseInfoMap) {
                                    mResourseInfoMap = new HashMap<>();
                                }

                                for (ResourseInfoModel tempResourceModel : mRoomInfoBodyModel.resourceStateList.mediaList) {
                                    // Resources are cached by rId. An rId already present keeps
                                    // its first entry.
                                    if (null != tempResourceModel && !mResourseInfoMap.containsKey(tempResourceModel.rId)) {
                                        //缓存媒体资源
                                        mResourseInfoMap.put(tempResourceModel.rId, tempResourceModel);
                                    }
                                }
                            }
                        }

                        // Picks the playing resource from the new room info, then fetches course
                        // and teacher details if the enter model has no Info yet.
                        checkCurrentMediaStatus();
                        // After one successful info reply, Info exists, so later room infos no
                        // longer trigger these requests.
                        if (mClassroomEnterModel == null || mClassroomEnterModel.Info == null) {
                            requestCourseInfo();
                            requestTeacherInfo();
                        }

                        //非重连时，发送进入房间消息
                        if (mWebSocketManager != null && !mWebSocketManager.getIsReconnect()) {
                            // On a reconnect onReconnected sends the enter message, so it is
                            // skipped here. Otherwise this frame may be the second of the two that
                            // the enter request needs.
                            if (mRoomInfoBodyModel != null && mAccountInfoModel != null) {
                                sendEnterRoomMessage();
                            }
                        }
                        break;
                    case "NTF_USER_ACCOUNT_INFO":   //收到自己的账户信息
                        // A missing body makes this throw, and the outer catch drops the frame
                        // without storing any account.
                        mAccountInfoModel = GsonInstance.getGson().fromJson(bodyObject.toString(), AccountInfoModel.class);
                        // The server time from this header bounds the chat history request later.
                        mServerTimeStamp = mHeaderModel.serverTimeStamp;

                        //非重连时，发送进入房间消息
                        if (mWebSocketManager != null && !mWebSocketManager.getIsReconnect()) {
                            // Same rule as for room info: the second of the two frames to arrive
                            // sends the enter request.
                            if (mRoomInfoBodyModel != null && mAccountInfoModel != null) {
                                sendEnterRoomMessage();
                            }
                        }
                        break;

                    case "NTF_ROOM_STATE":  //房间状态变化
                        if (bodyObject != null) {
                            // A missing roomState becomes -1. It is written into the room model
                            // before roomState() decides what to do with it.
                            int roomState = bodyObject.has("roomState") ? bodyObject.getInt("roomState") : -1;

                            if (mRoomInfoBodyModel != null) {
                                mRoomInfoBodyModel.roomState = roomState;
                            }
                            roomState(roomState);
                        }
                        break;

                    case "NTF_USER_STATE":  //用户状态变化
                        // User updates are ignored until initUserList has created the map.
                        if (mHeaderModel != null && bodyObject != null && mAllUserMap != null) {
                            String uId = bodyObject.has("userId") ? bodyObject.getString("userId") : null;

                            // A body without userId ends processing of this frame.
                            if (uId == null) {
                                return;
                            }

                            RoomUserStateModel roomUserStateModel = mAllUserMap.get(uId);
                            if ("ADD".equalsIgnoreCase(mHeaderModel.subCmd)) {
                                // ADD replaces any stored entry with the body. A null parse leaves
                                // the map unchanged, and getClassmateModel then returns null, so
                                // onAddUser receives null.
                                RoomUserStateModel temp = GsonInstance.getGson().fromJson(bodyObject.toString(), RoomUserStateModel.class);
                                if (temp != null) {
                                    mAllUserMap.put(uId, temp);
                                }

                                ClassmateModel classmateModel = getClassmateModel(temp);
                                if (CallbackManager.getInstance().classmateCallback != null) {
                                    CallbackManager.getInstance().classmateCallback.onAddUser(classmateModel);
                                }
                            } else {
                                if (roomUserStateModel != null) {
                                    //用户上线，下线状态
                                    if (bodyObject.has("online")) {
                                        // When "online" is present, only presence is applied. Any
                                        // other flags in the same body go unprocessed.
                                        roomUserStateModel.online = bodyObject.getBoolean("online");

                                        if (CallbackManager.getInstance().classmateCallback != null) {
                                            IdentityEnum identityEnum = getUserIdentityEnum(uId);
                                            if (roomUserStateModel.online) {
                                                // A user coming online is added again through
                                                // getClassmateModel, which rebinds the self model if
                                                // it is the user's own id.
                                                CallbackManager.getInstance().classmateCallback.onAddUser(getClassmateModel(roomUserStateModel));

                                                // A teacher coming online shows the waiting tip
                                                // before class. During class it shows a camera-off
                                                // notice if no remote video stream exists yet.
                                                if (IdentityEnum.TEACHER == identityEnum && CallbackManager.getInstance().remoteVideoCallback != null) {
                                                    if (!onGetLiveStatus()) {
                                                        CallbackManager.getInstance().remoteVideoCallback.onUpdateTips(mContext.getResources().getString(R.string.please_wait_patiently_for_the_course_to_begin));
                                                    } else {
                                                        if (mBaseAVManager != null && !mBaseAVManager.onGetCurrentHasRemoteVideo()) {
                                                            CallbackManager.getInstance().remoteVideoCallback.onTeacherSwitchSelfCamera(false);
                                                        }
                                                    }
                                                }
                                            } else {
                                                // Going offline removes the user from the list. A
                                                // teacher leaving during class with no remote video
                                                // ends teacher video and insert audio.
                                                if (CallbackManager.getInstance().classmateCallback != null) {
                                                    CallbackManager.getInstance().classmateCallback.onRemoveUser(uId);
                                                }

                                                if (identityEnum != null) {
                                                    // Before class, any user with a known identity going
                                                    // offline shows the not-started tip, whatever their
                                                    // role.
                                                    if (onGetLiveStatus()) {
                                                        if (identityEnum == IdentityEnum.TEACHER && mBaseAVManager != null && !mBaseAVManager.onGetCurrentHasRemoteVideo()) {
                                                            //获取当前是否有老师的视频流，如果有，则不进入
                                                            if (CallbackManager.getInstance().remoteVideoCallback != null) {
                                                                CallbackManager.getInstance().remoteVideoCallback.onTeacherLeaveClassroom();
                                                            }
                                                            if (CallbackManager.getInstance().courseCallback != null) {
                                                                CallbackManager.getInstance().courseCallback.onSetInsertAudioStatus(false);
                                                            }
                                                        }
                                                    } else {
                                                        if (CallbackManager.getInstance().remoteVideoCallback != null) {
                                                            CallbackManager.getInstance().remoteVideoCallback.onUpdateTips(mContext.getResources().getString(R.string.class_did_not_start));
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    } else {

                                        // Flag changes are handled only for users marked online.
                                        // The values go to the callbacks and are not written back
                                        // into the stored model.
                                        if (roomUserStateModel.online) {
                                            //禁言，不禁言
                                            if (bodyObject.has("chatEnable") && uId.equals(getUserId())) {
                                                // Gag changes apply only to the user's own id. The
                                                // callback receives the inverse, so chatEnable false
                                                // becomes gag true.
                                                boolean allowed = bodyObject.getBoolean("chatEnable");
                                                if (CallbackManager.getInstance().chatCallback != null) {
                                                    CallbackManager.getInstance().chatCallback.onChatGagMyself(!allowed, GapTypeEnum.TEACHER);
                                                }
                                            }


                                            //是不是可以画笔
                                            if (bodyObject.has("drawOpen")) {
                                                // Pen changes are forwarded for any online user, not
                                                // only the user's own.
                                                boolean drawable = bodyObject.getBoolean("drawOpen");
                                                if (CallbackManager.getInstance().classmateCallback != null) {
                                                    CallbackManager.getInstance().classmateCallback.onDraw(uId, drawable);
                                                }
                                            }

                                            //是不是在举手
                                            if (bodyObject.has("handup") && uId.equals(getUserId())) {
                                                // Hand-up changes apply only to the user's own id.
                                                if (CallbackManager.getInstance().interactiveStatusCallback != null) {
                                                    CallbackManager.getInstance().interactiveStatusCallback.onHandUpResult(bodyObject.getBoolean("handup"));
                                                }
                                            }

                                            //麦克风状态
                                            if (bodyObject.has("micOpen")) {
                                                if (CallbackManager.getInstance().classmateCallback != null) {
                                                    // Mic changes are forwarded for any online user.
                                                    CallbackManager.getInstance().classmateCallback.onUpMai(uId, bodyObject.getBoolean("micOpen"));
                                                }
                                            }
                                        }
                                    }

                                    // Puts back the same object that was read from the map. When
                                    // it is the user's own entry, mUserStateModelBySelf is pointed
                                    // at it.
                                    mAllUserMap.put(uId, roomUserStateModel);

                                    if (uId.equals(getUserId())) {
                                        mUserStateModelBySelf = roomUserStateModel;
                                    }
                                }
                            }

                        }
                        break;


                    case "COURSE_NOTIFY"://用户通知
                        if (bodyObject != null) {

                            if (bodyObject.has("type")) {
                                // A missing type skips the frame. Only type 2 is acted on, as a
                                // LIKE action.
                                int likeType = bodyObject.getInt("type");

                                if (likeType == 2) {
                                    if (CallbackManager.getInstance().courseCallback != null) {
                                        CallbackManager.getInstance().courseCallback.onAction(PlatformActionEnum.LIKE, null);
                                    }
                                }

                            }
                        }
                        break;

                    case "NTF_RESOURCE_STATE"://视频状态变化
                        if (mHeaderModel != null && bodyObject != null) {
                            // ADD caches or overwrites a resource by rId. UPDATE picks the playing
                            // resource by playingRid.
                            if ("ADD".equalsIgnoreCase(mHeaderModel.subCmd)) {
                                ResourseInfoModel temp = GsonInstance.getGson().fromJson(bodyObject.toString(), ResourseInfoModel.class);
                                if (temp != null) {
                                    if (mResourseInfoMap == null) {
                                        mResourseInfoMap = new HashMap<>();
                                    }
                                    mResourseInfoMap.put(temp.rId, temp);
                                }
                            } else if ("UPDATE".equalsIgnoreCase(mHeaderModel.subCmd)) {
                                String currentResId = bodyObject.has("playingRid") ? bodyObject.getString("playingRid") : "";

                                // An empty or unknown playingRid clears the current resource, and
                                // no callback is made, so the UI keeps its previous insert-audio
                                // state.
                                if (!TextUtils.isEmpty(currentResId) && mResourseInfoMap != null && mResourseInfoMap.containsKey(currentResId)) {
                                    mCurrentResInfoModel = mResourseInfoMap.get(currentResId);
                                } else {
                                    mCurrentResInfoModel = null;
                                }

                                //2代表音频，3代表视频
                                if (mCurrentResInfoModel != null && CallbackManager.getInstance().courseCallback != null) {
                                    // A known resource sets the insert-audio state to whether its
                                    // rType is 2. For example, a video resource with rType 3
                                    // passes false.
                                    CallbackManager.getInstance().courseCallback.onSetInsertAudioStatus(mCurrentResInfoModel.rType == 2);
                                }
                            }
                        }
                        break;


                    case "NTF_RESOURCE_PAUSE":
                        if (bodyObject != null) {
                            if (bodyObject.has("pause")) {
                                boolean pause = bodyObject.getBoolean("pause");

                                // A pause of a video, rType 3, updates the insert-media state, and
                                // a pause of audio, rType 2, updates the insert-audio state. Both
                                // receive !pause, and other types are ignored.
                                if (mCurrentResInfoModel != null && CallbackManager.getInstance().courseCallback != null) {
                                    if (mCurrentResInfoModel.rType == 3) {
                                        CallbackManager.getInstance().courseCallback.onSetInsertMediaStatus(!pause);
                                    } else if (mCurrentResInfoModel.rType == 2) {
                                        CallbackManager.getInstance().courseCallback.onSetInsertAudioStatus(!pause);
                                    }
                                }


                            }
                        }
                        break;


                    case "CLIENT_REPORT_DEV_STATE_RESP":
                        // Only a response whose seq equals the last hand-up timestamp confirms the
                        // hand state. Responses to other reports fall through.
                        if (CallbackManager.getInstance().interactiveStatusCallback != null && mHandUpTimestamp == mHeaderModel.seq) {
                            CallbackManager.getInstance().interactiveStatusCallback.onHandUpResult(mIsWantHandUp);
                        }
                        break;
                    case "CLASS_BEGIN_REQ":
                        // Like IN_CLASS_ING in roomState(), but without onCoursewareViewAdded and
                        // without changing the stored room state.
                        if (CallbackManager.getInstance().generalUICallback != null) {
                            CallbackManager.getInstance().generalUICallback.onLiveStart();
                        }

                        if (CallbackManager.getInstance().courseCallback != null && mBaseCourseManager != null && mBaseCourseManager.getInitResult()) {
                            CallbackManager.getInstance().courseCallback.onCourseLoadComplete();
                        }
                        break;

                    case "GM_SERVER_FORCE_OPER_CLIENT_DEV":
                        if (bodyObject != null) {
                            // Forced device operations apply only when userId matches the user's
                            // own id.
                            String controlUid = bodyObject.has("userId") ? bodyObject.getString("userId") : null;

                            if (controlUid != null && controlUid.equals(getUserId())) {
                                // Camera and mic are switched on the device only. This handler
                                // does not report them to the server.
                                if (bodyObject.has("cameraOpen")) {
                                    onSetCameraEnable(bodyObject.getBoolean("cameraOpen"));
                                }

                                if (bodyObject.has("micOpen")) {
                                    onSetMcEnable(bodyObject.getBoolean("micOpen"));
                                }

                                // The pen is switched, reported to the server and mirrored locally
                                // in one step.
                                if (bodyObject.has("drawOpen") && mBaseCourseManager != null) {
                                    boolean isOpenDraw = bodyObject.getBoolean("drawOpen");
                                    mBaseCourseManager.onSetPenEnable(isOpenDraw);

                                    if (mSocketParamsMap != null) {
                                        mSocketParamsMap.clear();
                                    }
                                    // The map is cleared first so this report carries only
                                    // drawOpen.
                                    putToParamsMap("drawOpen", isOpenDraw);
                                    //上报画笔状态
                                    sendWebsocketMessage("CLIENT_REPORT_DEV_STATE_REQ", mSocketParamsMap);
                                    if (mUserStateModelBySelf != null) {
                                        mUserStateModelBySelf.drawOpen = isOpenDraw;
                                    }
                                }
                            }
                        }
                        break;

                    case "GM_SERVER_FORCE_KICKOUT_CLIENT":
                        // A kick-out is acted on only with errCode 0 and a UI callback present.
                        if (mHeaderModel != null && mHeaderModel.errCode == 0 && CallbackManager.getInstance().generalUICallback != null) {
                            // The state is reset to offline and sent before onFakerLeaveRoom. That
                            // call sends LEAVE_COURSE_REQ and then closes the socket, and the full
                            // status report must go out while the socket is still open.
                            resetUserState(false);
                            sendSelfAllStatus();
                            onFakerLeaveRoom();

                            if (CallbackManager.getInstance().remoteVideoCallback != null) {
                                CallbackManager.getInstance().remoteVideoCallback.onRemoveRemoteView();
                            }
                            // Remote video is removed before the kick-out UI is shown. There is no
                            // leave result because this is a faker leave.
                            CallbackManager.getInstance().generalUICallback.onKickOut();
                        }
                        break;

                    case "GM_SERVER_FORCE_CLOSE_SESSION":
                        // Only the REPEAT subCmd is handled. The entry flag is cleared, the
                        // session torn down and the squeeze-out UI shown.
                        if ("REPEAT".equalsIgnoreCase(mHeaderModel.subCmd)) {
                            mEnterCourseSocketResult = false;
                            onFakerLeaveRoom();
                            if (CallbackManager.getInstance().generalUICallback != null) {
                                CallbackManager.getInstance().generalUICallback.onSqueezeOut();
                            }
                        }
                        break;

                }

            } catch (Exception e) {
                // Any exception while handling a frame, such as bad JSON, a missing key or a null
                // body, is logged and that frame dropped. Later frames are still handled.
                LogUtils.d("onMessage e = " + e);
            }


        }
    };


}
