/*
 * Connects the classroom SDK facade from ClassroomBaseSDKManager to the CCAtlasClient and
 * CCBarLeyManager singletons. init creates the course, audio/video and chat sub-managers, and
 * joining a room goes through a network node. Most user actions are forwarded to one of those
 * sub-managers after a null check. Results reach the UI only through listeners held by the
 * CallbackManager singleton, usually as a loading indicator shown before an async SDK call and
 * closed in its callback. The current node is kept in mCCNetNodeModel, which the dispatch callback
 * fills and each successful join updates, so switching, rejoining and listing nodes all depend on
 * it.
 */
package com.dorletro.platform.platform.bokecc;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.ViewTreeObserver;

import com.bokecc.ccdocview.CCDocViewManager;
import com.bokecc.ccdocview.DocView;
import com.bokecc.ccdocview.DocWebView;
import com.bokecc.common.log.CCLogRequestCallback;
import com.bokecc.sskt.base.CCAtlasClient;
import com.bokecc.sskt.base.bean.CCCityInteractBean;
import com.bokecc.sskt.base.bean.CCCityListSet;
import com.bokecc.sskt.base.bean.CCInteractBean;
import com.bokecc.sskt.base.callback.CCAtlasCallBack;
import com.bokecc.sskt.base.callback.OnClassStatusListener;
import com.bokecc.sskt.base.common.util.CCInteractSDK;
import com.example.ccbarleylibrary.CCBarLeyCallBack;
import com.example.ccbarleylibrary.CCBarLeyManager;
import com.dorletro.platform.R;
import com.dorletro.platform.callback.IClassroomNetNodeCallback;
import com.dorletro.platform.callback.IGeneralRequestStatusCallback;
import com.dorletro.platform.manager.PermissionsManager;
import com.dorletro.platform.model.CCNetNodeModel;
import com.dorletro.platform.model.ClassroomEnterModel;
import com.dorletro.platform.model.DeviceStatusEnum;
import com.dorletro.platform.model.PenOptionEnum;
import com.dorletro.platform.model.UserClassStatusModel;
import com.dorletro.platform.platform.base.ClassroomBaseSDKManager;
import com.dorletro.platform.platform.bokecc.request.CCSystemErrorCallbackApi;
import com.dorletro.platform.platform.publics.CallbackManager;
import com.dorletro.platform.utils.LoggerUtils;
import com.syvaNo.http.OkHttpUtils;
import com.syvaNo.util.DeviceUtils;
import com.syvaNo.util.LogUtils;
import com.syvaNo.util.ThreadUtils;
import com.syvaNo.util.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The sub-managers, mDeviceStatusModel, mClassroomEnterModel, mPermissionsManager and mContext are
 * inherited from the base class; this class creates the sub-managers and wires them to the SDK.
 */
public class BokeCCManager extends ClassroomBaseSDKManager {

    /**
     * Type tag of the custom message that onSDKHandsUpCancel publishes through sendPublishMessage
     * after the SDK confirms a cancelled hand-up.
     */
    private final String TO_SERVICE_MESSAGE_CANCEL_HANDS_UP_TYPE = "sdk-cancelHandsUp";

    /**
     * Both SDK singletons are fetched in initSDK and set to null in onReleaseResource; most room
     * methods check them before use.
     */
    private CCAtlasClient mCCAtlasClient;
    private CCBarLeyManager mCCBarLeyManager;

    /**
     * Listener stored by onGetAllSwitchNetNode and notified by mCityBeanCallback when the node
     * list request ends, on success and on failure alike.
     */
    private IClassroomNetNodeCallback mIClassroomNetNodeCallback;

    /**
     * Created on the first join error and then reused to send join failures with subject, session
     * id, code and message.
     */
    private CCSystemErrorCallbackApi mCCSystemErrorCallbackApi;

    /**
     * 网络节点模型
     */
    private CCNetNodeModel mCCNetNodeModel = new CCNetNodeModel();

    /**
     * 是否真正切到后台
     */
    private boolean isRealPause = false;

    public BokeCCManager(Context context) {
        super(context);

        // Uses the application context rather than the passed context, which may be an activity
        // that is destroyed while the SDK still holds its context.
        CCInteractSDK.init(mContext.getApplicationContext(), true);
    }

    @Override
    public void init(ClassroomEnterModel classroomEnterModel) {
        // initSDK reads mClassroomEnterModel, so super.init runs first.
        super.init(classroomEnterModel);
        initSDK();
    }

    @Override
    protected void initSDK() {
        super.initSDK();

        // Without an enter model nothing is created, so the sub-managers and SDK references stay
        // null and many later calls skip their work through null checks.
        if (mClassroomEnterModel != null) {
            mCCAtlasClient = CCAtlasClient.getInstance();
            mCCBarLeyManager = CCBarLeyManager.getInstance();

            // Each init creates new sub-managers, so the init call inside onLeaveAndJoinRoom
            // replaces the previous ones rather than reusing them.
            mBaseCourseManager = new BokeCCCourseManager();

            mBaseAVManager = new BokeCCAVManager();

            mBaseIMManager = new BokeCCIMManager();

            mBaseCourseManager.init(mContext);

            mBaseAVManager.init(mContext);

            mBaseIMManager.init(mContext);

            // The user cache flag and the class status listener are set on the shared client on
            // every init; the listener turns class start and stop into onLiveStart and onLiveEnd
            // on the UI.
            mCCAtlasClient.setClearUserCache(false);
            mCCAtlasClient.setOnClassStatusListener(mOnClassStatusListener);
        }
    }

    @Override
    public void onJoinRoom() {
        // Joins the node stored in mCCNetNodeModel; until a dispatch result or a successful join
        // fills it, its fields are those of a freshly constructed CCNetNodeModel.
        onJoinRoom(mCCNetNodeModel.area_code, mCCNetNodeModel.loc);
    }

    @Override
    public void onHandUp(boolean isHandsUp) {
        LoggerUtils.d("onHandUp isHandUp = " + isHandsUp);
        // A hand-up request is first checked against the link-mic status from BokeCCBizUtil.
        // Statuses 2 and 3 show a toast and stop, status 1 reports success to the UI without a new
        // SDK request, and any other status falls through. The check runs only when the AV manager
        // exists.
        if (isHandsUp) {
            //请求
            if (mBaseAVManager != null) {
                int currentLianmaiStatus = BokeCCBizUtil.getInstance().onGetCurrentLianmaiStatus();
                if (currentLianmaiStatus == 3 || currentLianmaiStatus == 2) {
                    ToastUtils.getInstance().showInCenter(mContext.getResources().getString(R.string.publishing_not_handup));
                    return;
                } else if (currentLianmaiStatus == 1) {
                    if (CallbackManager.getInstance().interactiveStatusCallback != null) {
                        CallbackManager.getInstance().interactiveStatusCallback.onHandUpResult(true);
                    }
                    return;
                }
            }
            // The hand-up goes to the SDK when the client is missing or the room is live; with a
            // client whose room is not live a toast is shown instead.
            if (mCCAtlasClient != null && !mCCAtlasClient.isRoomLive()) {//未开始上课
                ToastUtils.getInstance().showInCenter(mContext.getResources().getString(R.string.class_did_not_start));
            } else {
                onSDKHandsup();
            }
        } else {//取消
            // A cancel skips all of the checks above and goes straight to the SDK.
            onSDKHandsUpCancel();
        }
    }

    @Override
    public void onMicrophone(boolean enable) {
        LoggerUtils.d("onMicrophone isMicropphone = " + enable);
        if (mBaseAVManager == null) {
            return;
        }
        // The mic may be opened only while the AV manager reports the user as publishing, and
        // otherwise a toast refuses. Closing is forwarded in every case.
        if (enable) {
            if (mBaseAVManager.onGetCurrentPublishStatus()) {
                mBaseAVManager.onOpenLocalMic(true);
            } else {
                ToastUtils.getInstance().showInCenter(mContext.getResources().getString(R.string.can_not_open_the_microphone_autonomously));
            }
        } else {
            mBaseAVManager.onOpenLocalMic(false);
        }
    }

    @Override
    public void onSetCameraEnable(boolean enable) {
        LoggerUtils.d("onSetCameraEnable status = " + enable);
        if (mBaseAVManager != null) {
            mBaseAVManager.onOpenLocalCamera(enable);
        }
    }

    /**
     * Unlike onMicrophone, this opens or closes the mic without checking the publish status.
     */
    @Override
    public void onSetMcEnable(boolean enable) {
        LoggerUtils.d("onSetMcEnable status = " + enable);
        if (mBaseAVManager != null) {
            mBaseAVManager.onOpenLocalMic(enable);
        }
    }

    @Override
    public void onSwitchScreenOrientation(int screenOrientation) {
        LoggerUtils.d("onSwitchScreenOrientation orientation = " + screenOrientation);
        if (mBaseCourseManager != null) {
            mBaseCourseManager.onSwitchScreenOrientation(screenOrientation);
        }
    }

    @Override
    public void onInitCoursewareViewHistory() {
        LoggerUtils.d("onInitCoursewareViewHistory");
        if (mBaseCourseManager != null) {
            if (mBaseCourseManager instanceof BokeCCCourseManager) {
                // The listener below captures these local copies, so it uses the views that
                // existed when this method ran, even if the course manager replaces its fields
                // later.
                DocWebView mDocWebView = ((BokeCCCourseManager) mBaseCourseManager).mDocWebView;
                DocView mDocView = ((BokeCCCourseManager) mBaseCourseManager).mDocView;
                CCDocViewManager mCCDocViewManager = ((BokeCCCourseManager) mBaseCourseManager).mCCDocViewManager;

                // Runs only when both views exist; the history is applied on the next global
                // layout pass of mDocView, after setDocBackground has been called.
                if (mDocWebView != null) {
                    mDocWebView.setDocBackground();
                    if (mDocView != null) {
                        ViewTreeObserver viewTreeObserver = mDocView.getViewTreeObserver();
                        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                if (mCCDocViewManager != null) {
                                    mCCDocViewManager.setDocHistory(mDocView, mDocWebView);
                                }
                                // The listener removes itself on its first call, so each call of
                                // this method restores the history once; repeated calls each add
                                // one more listener.
                                viewTreeObserver.removeOnGlobalLayoutListener(this);
                            }
                        });
                    }
                }
            }
        }
    }

    @Override
    public void onSetDocGestureEnable(boolean enable) {
        LoggerUtils.d("onSetDocGestureEnable enable = " + enable);
        if (mBaseCourseManager != null) {
            mBaseCourseManager.onSetDocGestureEnable(enable);
        }
    }

    @Override
    public void onSetInteractionEnable(boolean enable) {
        LoggerUtils.d("onSetInteractionEnable enable = " + enable);
        if (mBaseCourseManager != null) {
            mBaseCourseManager.onSetInteractionEnable(enable);
        }
    }

    @Override
    public void onSetDocResetSize() {
        LoggerUtils.d("onSetDocResetSize");
        if (mBaseCourseManager != null) {
            mBaseCourseManager.onSetDocResetSize();
        }
    }

    @Override
    public void onPenOption(PenOptionEnum optionEnum) {
        LoggerUtils.d("onPenOption optionEnum = " + optionEnum);
        if (mBaseCourseManager != null) {
            mBaseCourseManager.onPenOption(optionEnum);
        }
    }

    /**
     * No range or format check is made here; the size and the colour string are passed to the
     * course manager unchanged.
     */
    @Override
    public void onChangePenSize(float size) {
        LoggerUtils.d("onChangePenSize size = " + size);
        if (mBaseCourseManager != null) {
            mBaseCourseManager.onSetPenSize(size);
        }
    }

    @Override
    public void onChangePenColor(String colorStr) {
        LoggerUtils.d("onChangePenColor color = " + colorStr);
        if (mBaseCourseManager != null) {
            mBaseCourseManager.onSetPenColor(colorStr);
        }
    }

    @Override
    public void onSwitchNetNode(int index) {
        LoggerUtils.d("onSwitchNetNode index = " + index);
        if (mCCNetNodeModel == null) {
            return;
        }
        // The index refers to the list built by mCityBeanCallback, in the same order
        // onGetNetNodeList returns the names.
        List<CCNetNodeModel.NodeDefaultModel> netNodeModelList = mCCNetNodeModel.data;
        if (netNodeModelList == null) {
            return;
        }
        // Callers must pass 0 or more; an index at or past the list size returns silently, e.g.
        // index 3 with three nodes.
        if (netNodeModelList.size() <= index) {
            return;
        }
        final CCNetNodeModel.NodeDefaultModel nodeDefaultModel = netNodeModelList.get(index);
        if (nodeDefaultModel == null) {
            return;
        }
        // Choosing the node already in use does nothing; nodes are compared by location name, not
        // by area code.
        if (nodeDefaultModel.loc.equals(mCCNetNodeModel.loc)) {//选择为当前区域
            return;
        }
        //loading
        if (CallbackManager.getInstance().generalUICallback != null) {
            CallbackManager.getInstance().generalUICallback.onShowLoading();
        }


        // Camera and mic count as active only when their status equals USE; without a device
        // status model both stay false and the plain rejoin path below is taken.
        boolean camera = false, mc = false;
        if (mDeviceStatusModel != null) {
            camera = mDeviceStatusModel.camera == DeviceStatusEnum.USE.getCode() ? true : false;//摄像头状态
            mc = mDeviceStatusModel.mc == DeviceStatusEnum.USE.getCode() ? true : false;//麦克风状态
        }
        try {
            // A session id means the client is in a room, so the domain is released first and the
            // room rejoined on the new node. With camera or mic active the stream is unpublished
            // before the rejoin; if unpublish fails only the loading indicator closes and
            // mCCNetNodeModel keeps the old node.
            if (mCCAtlasClient.getmSessionId() != null) {
                mCCAtlasClient.changeDomainRelease();
                //退出之后再重新加入房间
                if (!camera && !mc) {//没有操作音视频
                    onJoinRoom(nodeDefaultModel.area_code, nodeDefaultModel.loc, new IGeneralRequestStatusCallback() {
                        @Override
                        public void onSuccess(Object... args) {
                            // After the rejoin, device status is sent again and
                            // mCanEnterUserListUpdateListener set to true; the join callback has
                            // already closed the loading indicator, and the toast names the new
                            // location.
                            BokeCCBizUtil.getInstance().sendDeviceStatus();
                            BokeCCBizUtil.getInstance().mCanEnterUserListUpdateListener = true;
                            ToastUtils.getInstance().showInCenter(String.format(mContext.getResources().getString(R.string.switched_for_you_net), nodeDefaultModel.loc));
                        }

                        // Join failures are already shown to the UI and sent to the error API
                        // inside the three-argument onJoinRoom, so nothing more is done here.
                        @Override
                        public void onFailed(int errCode, String errMsg) {

                        }
                    });
                } else {
                    mCCAtlasClient.unpublish(new CCAtlasCallBack<Void>() {
                        @Override
                        public void onSuccess(Void bean) {
                            onJoinRoom(nodeDefaultModel.area_code, nodeDefaultModel.loc, new IGeneralRequestStatusCallback() {
                                @Override
                                public void onSuccess(Object... args) {
                                    BokeCCBizUtil.getInstance().mCanEnterUserListUpdateListener = true;
                                    BokeCCBizUtil.getInstance().sendDeviceStatus();
                                    ToastUtils.getInstance().showInCenter(String.format(mContext.getResources().getString(R.string.switched_for_you_net), nodeDefaultModel.loc));
                                }

                                @Override
                                public void onFailed(int errCode, String errMsg) {

                                }
                            });
                        }

                        @Override
                        public void onFailure(int errCode, String errMsg) {
                            LoggerUtils.d("onSwitchNetNode unpublish.onFailure code = " + errCode + ",msg = " + errMsg);
                            if (CallbackManager.getInstance().generalUICallback != null) {
                                CallbackManager.getInstance().generalUICallback.onFinishLoading();
                            }
                        }
                    });
                }
            } else {
                // Without a session the two-argument onJoinRoom is used, which also checks the
                // enter model before joining.
                onJoinRoom(nodeDefaultModel.area_code, nodeDefaultModel.loc);
            }
        } catch (Exception e) {
            // Any exception from the release and rejoin sequence, such as a null client, falls
            // back to a plain join on the chosen node.
            LoggerUtils.d("onSwitchNetNode catch.e = " + e.getMessage());
            onJoinRoom(nodeDefaultModel.area_code, nodeDefaultModel.loc);
        }
    }

    @Override
    public void onErrorReport() {
        LoggerUtils.d("onErrorReport");
        if (mCCAtlasClient != null) {
            // The log report carries the user id and a device key of model and Android ID joined
            // by an underscore; only a success is shown to the user, and a failure is only logged.
            mCCAtlasClient.reportLogInfo(mClassroomEnterModel != null ? mClassroomEnterModel.UserID : "lks", DeviceUtils.getModel() + "_" + DeviceUtils.getAndroidID(), new CCLogRequestCallback<String>() {

                @Override
                public void onSuccess(String result) {
                    LoggerUtils.d("reportLogInfo.onSuccess result = " + result);
                    ToastUtils.getInstance().showInCenter(mContext.getResources().getString(R.string.error_report_has_been_sent));
                }

                @Override
                public void onFailure(int errorCode, String errorDesc) {
                    LoggerUtils.d("onErrorReport reportLogInfo.onSuccess code = " + errorCode + ",msg = " + errorDesc);
                    LogUtils.d("'");
                }
            });
        }
    }

    @Override
    public void onActivityPause() {
        LoggerUtils.d("onActivityPause");
        if (mContext != null) {
            // isRealPause becomes true when isForeground finds no match for this context's simple
            // class name in the top task's activity; onActivityResume uses it to decide whether to
            // check permissions again.
            isRealPause = !isForeground(mContext, mContext.getClass().getSimpleName());
        }
    }

    @Override
    public void onActivityResume() {
        LoggerUtils.d("onActivityResume");
        // Video state is set on every resume: enabled only when the camera was open and camera
        // permission is granted, disabled otherwise.
        if (mCCAtlasClient != null) {
            if (onGetCameraStatus() && getHasCameraPermission()) {
                mCCAtlasClient.enableVideo(true);
            } else {
                mCCAtlasClient.disableVideo(true);
            }
        }

        // The permission check below runs only after a pause that isForeground judged as leaving
        // the screen; any other pause skips it.
        if (!isRealPause) {
            return;
        }
        boolean notify = false;
        try {
            boolean hasCameraPermission = getHasCameraPermission();
            boolean hasMicPermission = getHasMicPermission();
            // Runtime permissions exist from API 23 (M) on, so older devices skip the check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (mDeviceStatusModel != null) {
                    // While publishing with both camera and mic permission revoked, onHandsDown is
                    // called and the device statuses are left as they are.
                    if (onGetCurrentPublishStatus() && !hasCameraPermission && !hasMicPermission) {
                        if (mBaseAVManager != null) {
                            ((BokeCCAVManager) mBaseAVManager).onHandsDown();
                        }
                    } else {
                        // Each device moves only at the edges: a granted permission turns FAULT,
                        // NO_HAVE or UN_KNOW into NO_USE, and a revoked one turns NO_USE into
                        // NO_HAVE; USE is never changed here. For example camera NO_HAVE with
                        // newly granted camera permission becomes NO_USE and sets notify.
                        if (hasCameraPermission) {
                            if (mDeviceStatusModel.camera == DeviceStatusEnum.FAULT.getCode() || mDeviceStatusModel.camera == DeviceStatusEnum.NO_HAVE.getCode() || mDeviceStatusModel.camera == DeviceStatusEnum.UN_KNOW.getCode()) {
                                mDeviceStatusModel.camera = DeviceStatusEnum.NO_USE.getCode();
                                notify = true;
                            }
                        } else {
                            if (mDeviceStatusModel.camera == DeviceStatusEnum.NO_USE.getCode()) {
                                mDeviceStatusModel.camera = DeviceStatusEnum.NO_HAVE.getCode();
                                notify = true;
                            }
                        }

                        if (hasMicPermission) {
                            if (mDeviceStatusModel.mc == DeviceStatusEnum.FAULT.getCode() || mDeviceStatusModel.mc == DeviceStatusEnum.NO_HAVE.getCode() || mDeviceStatusModel.mc == DeviceStatusEnum.UN_KNOW.getCode()) {
                                mDeviceStatusModel.mc = DeviceStatusEnum.NO_USE.getCode();
                                notify = true;
                            }
                        } else {
                            if (mDeviceStatusModel.mc == DeviceStatusEnum.NO_USE.getCode()) {
                                mDeviceStatusModel.mc = DeviceStatusEnum.NO_HAVE.getCode();
                                notify = true;
                            }
                        }
                        // The status is sent at most once, after both devices are checked, and
                        // only if one of them changed.
                        if (notify) {
                            BokeCCBizUtil.getInstance().sendDeviceStatus();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception here is only logged; statuses changed before it stay changed and are
            // not sent.
            LoggerUtils.d("onActivityResume cathch.e = " + e.getMessage());
        }
    }

    @Override
    public void onLeaveRoom() {
        LoggerUtils.d("onLeaveRoom");
        if (CallbackManager.getInstance().generalUICallback != null) {
            CallbackManager.getInstance().generalUICallback.onShowLoading();
        }

        // Resources are released on every outcome (leave success, leave failure, no session or
        // exception), and when a UI callback is set it gets onFinishLoading and onLeaveRoomResult
        // each time; only a successful leave reports true.
        try {
            if (mCCAtlasClient.getmSessionId() != null && mCCAtlasClient != null) {
                mCCAtlasClient.leave(new CCAtlasCallBack<Void>() {
                    @Override
                    public void onSuccess(Void bean) {
                        LoggerUtils.d("onLeaveRoom leave.onSuccess =  " + bean);
                        // onReleaseResource nulls mContext and the SDK references, so code after
                        // it in these callbacks uses only the CallbackManager listeners.
                        onReleaseResource();
                        if (CallbackManager.getInstance().generalUICallback != null) {
                            CallbackManager.getInstance().generalUICallback.onFinishLoading();
                            CallbackManager.getInstance().generalUICallback.onLeaveRoomResult(true, "");
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        LoggerUtils.d("onLeaveRoom leave.onFailure code  =  " + errCode + " msg = " + errMsg);
                        onReleaseResource();
                        if (CallbackManager.getInstance().generalUICallback != null) {
                            CallbackManager.getInstance().generalUICallback.onFinishLoading();
                            CallbackManager.getInstance().generalUICallback.onLeaveRoomResult(false, errMsg);
                        }
                    }
                });
            } else {
                onReleaseResource();
                if (CallbackManager.getInstance().generalUICallback != null) {
                    CallbackManager.getInstance().generalUICallback.onFinishLoading();
                    CallbackManager.getInstance().generalUICallback.onLeaveRoomResult(false, "");
                }
            }
        } catch (Exception e) {
            LoggerUtils.d("onLeaveRoom catch.e = " + e.getMessage());
            onReleaseResource();
            if (CallbackManager.getInstance().generalUICallback != null) {
                CallbackManager.getInstance().generalUICallback.onFinishLoading();
                CallbackManager.getInstance().generalUICallback.onLeaveRoomResult(false, "");
            }
        }
    }

    @Override
    public void onUnServerReConnect() {
        LoggerUtils.d("onUnServerReConnect");
        if (mCCAtlasClient == null) {
            return;
        }

        if (CallbackManager.getInstance().generalUICallback != null) {
            CallbackManager.getInstance().generalUICallback.onShowLoading();
        }

        // Asks the SDK to reconnect the stream server; a success only closes the loading
        // indicator.
        mCCAtlasClient.streamServerReConnect(new CCAtlasCallBack<String>() {

            @Override
            public void onSuccess(final String msg) {
                LoggerUtils.d("onUnServerReConnect streamServerReConnect.onSuccess msg = " + msg);
                try {

                    if (CallbackManager.getInstance().generalUICallback != null) {
                        CallbackManager.getInstance().generalUICallback.onFinishLoading();
                    }
                } catch (Exception e) {
                    LoggerUtils.d("onUnServerReConnect streamServerReConnect.onSuccess e = " + e.getMessage());
                    if (CallbackManager.getInstance().generalUICallback != null) {
                        CallbackManager.getInstance().generalUICallback.onFinishLoading();
                        CallbackManager.getInstance().generalUICallback.onError(-1, -1, e.toString(), true);
                    }

                }
            }

            @Override
            public void onFailure(final int errcode, final String msg) {
                LoggerUtils.d("onUnServerReConnect streamServerReConnect.onFailure code = " + errcode + " msg = " + msg);

                // On failure, inserted media is paused and marked stopped, then the error and the
                // removal of remote views are posted to the main thread. Nothing is posted when no
                // general UI callback is set, so remote views stay in that case.
                if (mBaseAVManager != null) {
                    mBaseAVManager.onInsertMediaPause();
                }
                if (CallbackManager.getInstance().courseCallback != null) {
                    CallbackManager.getInstance().courseCallback.onSetInsertMediaStatus(false);
                }

                if (CallbackManager.getInstance().generalUICallback != null) {
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again inside the runnable because the callback can be
                            // cleared between posting and running.
                            if (CallbackManager.getInstance().generalUICallback != null) {
                                CallbackManager.getInstance().generalUICallback.onFinishLoading();
                                CallbackManager.getInstance().generalUICallback.onError(-1, errcode, msg, true);
                            }
                            if (CallbackManager.getInstance().remoteVideoCallback != null) {
                                CallbackManager.getInstance().remoteVideoCallback.onRemoveRemoteView();
                            }
                        }
                    });
                }
            }

        });

    }

    @Override
    public void onLeaveAndJoinRoom() {
        LoggerUtils.d("onLeaveAndJoinRoom");
        if (CallbackManager.getInstance().generalUICallback != null) {
            CallbackManager.getInstance().generalUICallback.onShowLoading();
        }
        try {
            // With a session the room is left, init rebuilds the SDK references and sub-managers,
            // and the same node is rejoined; without a session, or on an exception, it joins
            // directly.
            if (mCCAtlasClient.getmSessionId() != null) {
                mCCAtlasClient.leave(new CCAtlasCallBack<Void>() {
                    @Override
                    public void onSuccess(Void bean) {
                        LoggerUtils.d("onLeaveAndJoinRoom leave.onSuccess");
                        // init runs before the join, so the rejoin uses freshly fetched SDK
                        // singletons and new sub-managers.
                        init(mClassroomEnterModel);
                        onJoinRoom(mCCNetNodeModel.area_code, mCCNetNodeModel.loc, new IGeneralRequestStatusCallback() {
                            @Override
                            public void onSuccess(Object... args) {
                                try {
                                    BokeCCBizUtil.getInstance().mCanEnterUserListUpdateListener = true;
                                    if (CallbackManager.getInstance().generalUICallback != null) {
                                        // A successful rejoin only clears the last error view; the
                                        // join callback has already closed loading.
                                        CallbackManager.getInstance().generalUICallback.onRemoveErrorViewAtLast();
                                    }
                                } catch (Exception e) {
                                    LoggerUtils.e("onLeaveAndJoinRoom leave.onSuccess join.onSuccess e = " + e.getMessage());
                                    if (CallbackManager.getInstance().generalUICallback != null) {
                                        CallbackManager.getInstance().generalUICallback.onFinishLoading();
                                        CallbackManager.getInstance().generalUICallback.onError(-1, -1, e.toString(), true);
                                    }
                                }
                            }

                            @Override
                            public void onFailed(int errCode, String errMsg) {

                            }
                        });
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        LoggerUtils.d("onLeaveAndJoinRoom leave.onFailure code= " + errCode + " msg = " + errMsg);

                        if (CallbackManager.getInstance().generalUICallback != null) {
                            CallbackManager.getInstance().generalUICallback.onFinishLoading();
                            // A failed leave is reported with error type -6 and false as the last
                            // argument, unlike the join failures, which pass -1 and true.
                            CallbackManager.getInstance().generalUICallback.onError(-6, errCode, errMsg, false);
                        }
                    }
                });
            } else {
                onJoinRoom();
            }
        } catch (Exception e) {
            LoggerUtils.d("onLeaveAndJoinRoom catch.e = " + e.getMessage());
            onJoinRoom();
        }
    }

    @Override
    public void onSendPublishMessage(JSONObject jsonObject) {
        LoggerUtils.d("onSendPublishMessage jsonObject = " + jsonObject);
        // A null message or a released client makes this a no-op.
        if (jsonObject != null && mCCAtlasClient != null) {
            mCCAtlasClient.sendPublishMessage(jsonObject);
        }
    }

    @Override
    public boolean onGetLiveStatus() {
        if (mCCAtlasClient != null) {
            return mCCAtlasClient.isRoomLive();
        }
        return false;
    }

    @Override
    public String getUserId() {
        String id = "";
        // Returns an empty string when the client or its interact bean is missing.
        if (mCCAtlasClient != null) {
            if (mCCAtlasClient.getInteractBean() != null) {
                id = mCCAtlasClient.getInteractBean().getUserId();
            }
        }
        return id;
    }

    @Override
    public boolean onGetCurrentPublishStatus() {
        if (mBaseAVManager != null) {
            return mBaseAVManager.onGetCurrentPublishStatus();
        }
        return false;
    }

    @Override
    public boolean onGetCameraStatus() {
        if (mBaseAVManager != null) {
            // Reads the AV manager's mOpenCamera flag, not the camera entry in the device status
            // model.
            return mBaseAVManager.mOpenCamera;
        }
        return false;
    }

    @Override
    public void onGetAllSwitchNetNode(IClassroomNetNodeCallback listener) {
        if (listener != null) {
            // A list that is already loaded answers at once. Otherwise the listener is stored and
            // a dispatch request for this user is sent, and mCityBeanCallback later fills the list
            // and calls onFinish. With no enter model the listener is stored but not called from
            // here.
            if (mCCNetNodeModel != null && mCCNetNodeModel.data != null) {
                mIClassroomNetNodeCallback = listener;
                if (mIClassroomNetNodeCallback != null) {
                    mIClassroomNetNodeCallback.onFinish();
                }
            } else {
                mIClassroomNetNodeCallback = listener;
                if (mClassroomEnterModel != null) {
                    if (CallbackManager.getInstance().generalUICallback != null) {
                        CallbackManager.getInstance().generalUICallback.onShowLoading();
                    }
                    mCCAtlasClient.dispatch(mClassroomEnterModel.UserID, mCityBeanCallback);
                }
            }
        }
    }

    @Override
    public void onSendChatMessage(String content, JSONArray array) {
        if (mBaseIMManager != null) {
            mBaseIMManager.onSendMsg(content, array);
        }
    }

    @Override
    public String onCurrentNetNodeName() {
        // Name of the node set by the last successful join or dispatch result.
        if (mCCNetNodeModel != null) {
            return mCCNetNodeModel.loc;
        } else {
            return "";
        }
    }

    @Override
    public boolean onGetCurrentIsDraw() {
        if (mBaseCourseManager != null) {
            return mBaseCourseManager.onGetCurrentPenOpen();
        } else {
            // Without a course manager the answer comes from the base class.
            return super.onGetCurrentIsDraw();
        }
    }

    /**
     * 获取当前画笔是否是白板
     */
    @Override
    public boolean onGetCurrentIsWhiteboard() {
        // Only a BokeCCCourseManager with a doc view can answer; every other case returns false.
        if (mBaseCourseManager != null) {
            if (mBaseCourseManager instanceof BokeCCCourseManager) {
                if (((BokeCCCourseManager) mBaseCourseManager).mDocView != null) {
                    return ((BokeCCCourseManager) mBaseCourseManager).mDocView.isWhiteboard();
                }
            }
        }

        return false;
    }

    @Override
    public boolean onGetTeacherCameraIsOpen() {
        // Returns false whenever the AV manager is missing, though nothing else here uses it.
        if (mBaseAVManager != null) {
            UserClassStatusModel teacherModel = BokeCCBizUtil.getInstance().mTeacherClassStatusModel;
            Map<String, UserClassStatusModel> mAssistantClassStatusModelMap = BokeCCBizUtil.getInstance().mAssistantClassStatusModelMap;
            // The teacher's device status decides when it is known; assistants are checked only
            // without it, and any assistant with camera USE gives true. A known teacher status
            // with the camera off returns false even if an assistant's camera is on.
            if (teacherModel != null && teacherModel.deviceStatusModel != null) {
                return teacherModel.deviceStatusModel.camera == DeviceStatusEnum.USE.getCode();
            } else if (mAssistantClassStatusModelMap != null) {
                UserClassStatusModel model;
                for (Iterator<UserClassStatusModel> iterator = mAssistantClassStatusModelMap.values().iterator(); iterator.hasNext(); ) {
                    model = iterator.next();
                    if (model != null && model.deviceStatusModel != null
                            && model.deviceStatusModel.camera == DeviceStatusEnum.USE.getCode()) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    @Override
    public boolean onGetIsRequestAvaterAndGenser() {
        if (mClassroomEnterModel != null && mClassroomEnterModel.ClassSetting != null) {
            // ClassTip from the class settings; false when the enter model or its settings are
            // absent.
            return mClassroomEnterModel.ClassSetting.ClassTip;
        } else {
            return false;
        }
    }

    @Override
    public List<String> onGetNetNodeList() {
        // Returns null, not an empty list, when no node list has been loaded.
        if (mCCNetNodeModel != null && mCCNetNodeModel.data != null) {
            List<CCNetNodeModel.NodeDefaultModel> beans = mCCNetNodeModel.data;

            List<String> list = new ArrayList<>();
            // Names keep the order of mCCNetNodeModel.data, so a position in this list is the
            // index onSwitchNetNode expects.
            for (int i = 0; i < beans.size(); i++) {
                list.add(beans.get(i).loc);
            }

            return list;
        }

        return null;
    }

    @Override
    public int onGetPlatformType() {
        // Fixed platform code reported for this SDK.
        return 106;
    }

    @Override
    public boolean onGetSupportAt() {
        return true;
    }

    @Override
    public boolean onGetSupportErrorReport() {
        return true;
    }

    @Override
    public boolean onGetSupportSwitchNetNode() {
        return true;
    }

    @Override
    public void onInitSDKAllModuleResult(boolean isAvaliable) {

    }

    @Override
    public void onReloadCoursewareCurrentPage() {

    }

    @Override
    public boolean onUserReloadCoursewareEnable() {
        // Reload is not offered, matching the empty onReloadCoursewareCurrentPage.
        return false;
    }

    /**
     * 回调到离开加入 切换区域
     *
     * @param areaCode  区域编码
     * @param area_name 区域名称
     */
    private void onJoinRoom(String areaCode, String area_name) {
        // Refuses to join without an enter model, session id and user id, reporting error -4 with
        // false as the last argument; the three-argument overload does not make this check.
        if (mClassroomEnterModel == null || TextUtils.isEmpty(mClassroomEnterModel.SessionID) || TextUtils.isEmpty(mClassroomEnterModel.UserID)) {
            if (CallbackManager.getInstance().generalUICallback != null) {
                CallbackManager.getInstance().generalUICallback.onError(-4, -4, false);
            }
            return;
        }
        if (CallbackManager.getInstance().generalUICallback != null) {
            CallbackManager.getInstance().generalUICallback.onShowLoading();
        }
        try {
            // Passes empty listeners, so this path relies entirely on the UI updates and error
            // reporting inside the three-argument overload.
            onJoinRoom(areaCode, area_name, new IGeneralRequestStatusCallback() {
                @Override
                public void onSuccess(Object... args) {

                }

                @Override
                public void onFailed(int errCode, String errMsg) {

                }
            });
        } catch (Exception e) {
            LoggerUtils.e("onJoinRoom catch.e = " + e.getMessage());
            if (CallbackManager.getInstance().generalUICallback != null) {
                CallbackManager.getInstance().generalUICallback.onFinishLoading();
                CallbackManager.getInstance().generalUICallback.onError(-1, -1, e.toString(), true);
            }
            if (mCCSystemErrorCallbackApi == null) {
                mCCSystemErrorCallbackApi = new CCSystemErrorCallbackApi();
            }
            // Reports the exception text with code -1 along with the class subject and session id.
            mCCSystemErrorCallbackApi.execute(mContext, mClassroomEnterModel.Subject, mClassroomEnterModel.SessionID, -1, e.toString());
        }
    }

    private void onJoinRoom(String areaCode, final String area_name, final IGeneralRequestStatusCallback requestListener) {
        LoggerUtils.d("onJoinRoom areaCode = " + areaCode + ",areaName = " + area_name);
        // When the client is null nothing happens and neither listener method is called.
        if (mCCAtlasClient != null) {
            try {
                // Joins with the room, session and user ids from the enter model and the given
                // area code; the boolean argument is always true.
                mCCAtlasClient.join(mClassroomEnterModel.RoomID, mClassroomEnterModel.SessionID, mClassroomEnterModel.UserID, areaCode, true, new CCAtlasCallBack<CCInteractBean>() {
                    @Override
                    public void onSuccess(final CCInteractBean ccInteractBean) {
                        LoggerUtils.d("onJoinRoom CCAtlasClient.join.onSuccess ccInteractBean = " + ccInteractBean);
                        if (CallbackManager.getInstance().generalUICallback != null) {
                            CallbackManager.getInstance().generalUICallback.onJoinRoomSuccess();
                            // Live start is reported right after the join when the room is already
                            // live, and only when generalUICallback is set.
                            if (mCCAtlasClient.isRoomLive()) {
                                CallbackManager.getInstance().generalUICallback.onLiveStart();
                            }
                            CallbackManager.getInstance().generalUICallback.onFinishLoading();
                        }
                        if (CallbackManager.getInstance().remoteVideoCallback != null) {
                            CallbackManager.getInstance().remoteVideoCallback.onRemoveError();
                        }
                        onJoinRoomSuccess();


                        // The node is recorded only after the SDK accepts the join, so a failed
                        // switch leaves the previous node in mCCNetNodeModel.
                        mCCNetNodeModel.loc = area_name;
                        mCCNetNodeModel.area_code = areaCode;
                        if (requestListener != null) {
                            requestListener.onSuccess(ccInteractBean);
                        }
                    }

                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        LoggerUtils.d("onJoinRoom CCAtlasClient.join.onFailure errCode = " + errCode + ",errMsg = " + errMsg);
                        if (CallbackManager.getInstance().generalUICallback != null) {
                            CallbackManager.getInstance().generalUICallback.onFinishLoading();
                            CallbackManager.getInstance().generalUICallback.onError(-1, errCode, errMsg, true);
                        }

                        if (mCCSystemErrorCallbackApi == null) {
                            mCCSystemErrorCallbackApi = new CCSystemErrorCallbackApi();
                        }
                        // Join failures go to the error API with the SDK's own code and message
                        // before the caller's listener is told.
                        mCCSystemErrorCallbackApi.execute(mContext, mClassroomEnterModel.Subject, mClassroomEnterModel.SessionID, errCode, errMsg);
                        if (requestListener != null) {
                            requestListener.onFailed(errCode, errMsg);
                        }
                    }
                });
            } catch (Exception e) {
                // Exceptions thrown by join itself are reported like join failures, but with code
                // -1 and the exception text.
                LoggerUtils.d("onJoinRoom catch.e = " + e.getMessage());
                if (CallbackManager.getInstance().generalUICallback != null) {
                    CallbackManager.getInstance().generalUICallback.onFinishLoading();
                    CallbackManager.getInstance().generalUICallback.onError(-1, -1, e.toString(), true);
                }

                if (mCCSystemErrorCallbackApi == null) {
                    mCCSystemErrorCallbackApi = new CCSystemErrorCallbackApi();
                }
                mCCSystemErrorCallbackApi.execute(mContext, mClassroomEnterModel.Subject, mClassroomEnterModel.SessionID, -1, e.toString());
            }
        }
    }

    /**
     * CC举手
     */
    private void onSDKHandsup() {
        LoggerUtils.d("onSDKHandsup");
        // Microphone permission is requested first. On grant the mic status is reset from the
        // permission check and sent, then the hand-up goes to CCBarLeyManager. A denied permission
        // or a failed hand-up is only logged.
        if (mCCBarLeyManager != null) {
            requestPermission(new PermissionsManager.OnCheckPermissionsCallback() {
                @Override
                public void onPermissionsSuccess() {
                    // Overwrites the mic status with NO_USE or NO_HAVE even if it was USE.
                    mDeviceStatusModel.mc = (getHasMicPermission() ? DeviceStatusEnum.NO_USE : DeviceStatusEnum.NO_HAVE).getCode();
                    BokeCCBizUtil.getInstance().sendDeviceStatus();
                    mCCBarLeyManager.handsup(new CCBarLeyCallBack<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            LoggerUtils.d("CCBarLeyManager.handsup onSuccess");
                            if (CallbackManager.getInstance().interactiveStatusCallback != null) {
                                CallbackManager.getInstance().interactiveStatusCallback.onHandUpResult(true);
                            }
                        }

                        @Override
                        public void onFailure(String error) {
                            LoggerUtils.d("CCBarLeyManager.handsup onFailure msg = " + error);
                        }
                    });
                }

                @Override
                public void onPermissionsFailed(boolean hasForbidden) {
                    LoggerUtils.d("onSDKHandsup requestPermission.onPermissionsFailed neverAskAgain = " + hasForbidden);
                }

                @Override
                public void onDo() {

                }
            }, "android.permission.RECORD_AUDIO");
        }
    }

    /**
     * CC 取消举手
     */
    private void onSDKHandsUpCancel() {
        LoggerUtils.d("onSDKHandsUpCancel");
        if (mCCBarLeyManager != null) {
            mCCBarLeyManager.handsUpCancel(new CCBarLeyCallBack<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                    LoggerUtils.d("onSDKHandsUpCancel.onSuccess");
                    // After a successful cancel, a message with the cancel type and the user id
                    // under both "id" and "userId" is published; a failed cancel sends nothing.
                    Map<String, Object> obj = new HashMap<>();
                    obj.put("type", TO_SERVICE_MESSAGE_CANCEL_HANDS_UP_TYPE);
                    obj.put("id", getUserId());
                    obj.put("userId", getUserId());
                    //取消举手的自定义消息
                    JSONObject sendObj = BokeCCBizUtil.getInstance().getJsonobject(obj);
                    onSendPublishMessage(sendObj);
                }

                @Override
                public void onFailure(String error) {
                    LoggerUtils.d("onSDKHandsUpCancel.onFailure msg = " + error);
                }
            });
        }
    }

    @Override
    public void onReleaseResource() {
        LoggerUtils.d("onReleaseResource");
        // Releases sub-managers, then shared BizUtil state, then SDK references and permissions,
        // then HTTP requests tagged with the context, and clears the context last because
        // cancelTag uses it as the tag. If any step throws, the remaining steps are skipped and
        // the error is only logged.
        try {
            if (mBaseCourseManager != null) {
                mBaseCourseManager.onRelease();
            }

            if (mBaseAVManager != null) {
                mBaseAVManager.onRelease();
            }

            if (mBaseIMManager != null) {
                mBaseIMManager.onRelease();
            }

            BokeCCBizUtil.getInstance().onRelease();

            // Only this manager's references are dropped; initSDK fetches the singletons again.
            mCCBarLeyManager = null;

            mCCAtlasClient = null;

            if (mPermissionsManager != null) {
                mPermissionsManager.release();
                mPermissionsManager = null;
            }
            OkHttpUtils.getInstance().cancelTag(mContext);
            mContext = null;
        } catch (Exception e) {
            LoggerUtils.d("onReleaseResource catch.e = " + e.getMessage());
        }
    }

    /**
     * 服务器回调
     */
    private OnClassStatusListener mOnClassStatusListener = new OnClassStatusListener() {

        /**
         * 开始上课
         */
        @Override
        public void onStart() {
            // SDK callbacks may arrive off the main thread, so the UI notification is posted
            // through ThreadUtils.
            LoggerUtils.d("OnClassStatusListener.onStart");
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {

                    if (CallbackManager.getInstance().generalUICallback != null) {
                        CallbackManager.getInstance().generalUICallback.onLiveStart();
                    }
                }
            });
        }

        @Override
        public void onStop() {
            LoggerUtils.d("OnClassStatusListener.onStop");
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {

                    if (CallbackManager.getInstance().generalUICallback != null) {
                        CallbackManager.getInstance().generalUICallback.onLiveEnd();
                    }
                }
            });
        }
    };


    /**
     * 网络节点回调
     */
    private CCAtlasCallBack<CCCityListSet> mCityBeanCallback = new CCAtlasCallBack<CCCityListSet>() {

        @Override
        public void onSuccess(CCCityListSet ccCityListSet) {
            LoggerUtils.d("CityBeanCallback.onSuccess ccCityListSet = " + ccCityListSet);
            // A non-empty live list replaces mCCNetNodeModel with a new model holding the current
            // location, area code and one node per entry; a null or empty result keeps the old
            // model. Either way loading ends and the waiting listener is told.
            if (ccCityListSet != null) {
                List<CCCityInteractBean> liveListSet = ccCityListSet.getLiveListSet();
                if (liveListSet != null && liveListSet.size() > 0) {
                    // Replacing the whole object also replaces the loc and area code that
                    // onJoinRoom() uses, even if a different node was joined earlier.
                    mCCNetNodeModel = new CCNetNodeModel();
                    mCCNetNodeModel.loc = ccCityListSet.getloc();
                    mCCNetNodeModel.area_code = ccCityListSet.getareacode();

                    mCCNetNodeModel.data = new ArrayList<>();

                    for (CCCityInteractBean cityInteractBean : liveListSet) {
                        CCNetNodeModel.NodeDefaultModel nodeDefaultModel = new CCNetNodeModel.NodeDefaultModel(cityInteractBean.getdataareacode(), cityInteractBean.getdataloc());
                        mCCNetNodeModel.data.add(nodeDefaultModel);
                    }
                }
            }

            if (CallbackManager.getInstance().generalUICallback != null) {
                CallbackManager.getInstance().generalUICallback.onFinishLoading();
            }

            if (mIClassroomNetNodeCallback != null) {
                mIClassroomNetNodeCallback.onFinish();
            }
        }

        @Override
        public void onFailure(int errCode, String errMsg) {
            // A failure leaves mCCNetNodeModel unchanged but still ends loading and calls
            // onFinish, so the listener must read the list again to see whether one exists.
            LoggerUtils.d("CityBeanCallback.onFailure code = " + errCode + ",msg = " + errMsg);
            if (CallbackManager.getInstance().generalUICallback != null) {
                CallbackManager.getInstance().generalUICallback.onFinishLoading();
            }

            if (mIClassroomNetNodeCallback != null) {
                mIClassroomNetNodeCallback.onFinish();
            }
        }
    };

    /**
     * 是否在前台
     *
     * @param context   上下文
     * @param className 类名
     * @return 是否
     */
    public static boolean isForeground(Context context, String className) {
        // A null context or an empty class name gives false.
        if (context == null || TextUtils.isEmpty(className)) {
            return false;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        // Only the top activity of the most recent task is checked, with a substring match on its
        // short class name; e.g. className "Room" also matches "ClassRoomActivity".
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
        for (ActivityManager.RunningTaskInfo taskInfo : list) {
            if (taskInfo.topActivity.getShortClassName().contains(className)) {
                return true;
            }
        }
        return false;
    }

}
