/*
 * Runs a live classroom session through RtSdk. onJoinRoom builds an InitParam from the enter model
 * and RtComp turns it into an SDK parameter string. onInited then creates the RtSdk, registers the
 * callback objects and initialises it, the room callback issues the join, and a successful
 * onRoomJoin creates the local video and courseware views. SDK events that matter are passed on to
 * the UI listeners held by the CallbackManager singleton, mostly after moving to the main thread.
 * Shared fields keep the speaker list built from "user.asker" room data, the kind of remote stream
 * being shown, and whether the teacher is present or has a camera on; these fields decide
 * microphone use, annotation and frame rendering. Leaving starts in onLeaveRoom, and onRoomLeave
 * with reason 0 releases the SDK and reports the leave result.
 */
package com.dorletro.platform.platform.gensee;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import com.gensee.callback.IAsCallBack;
import com.gensee.callback.IAudioCallBack;
import com.gensee.callback.IChatCallBack;
import com.gensee.callback.IDocCallBack;
import com.gensee.callback.ILodCallBack;
import com.gensee.callback.IRoomCallBack;
import com.gensee.callback.IVideoCallBack;
import com.gensee.common.RoleType;
import com.gensee.common.ServiceType;
import com.gensee.doc.CtrlMode;
import com.gensee.doc.DrawMode;
import com.gensee.doc.LINE_SIZE;
import com.gensee.doc.OnAnnoEraseUserIdListener;
import com.gensee.entity.ChatMsg;
import com.gensee.entity.InitParam;
import com.gensee.entity.LiveInfo;
import com.gensee.net.RtComp;
import com.gensee.pdu.AbsAnno;
import com.gensee.pdu.PduDoc;
import com.gensee.pdu.PduPage;
import com.gensee.room.RtSdk;
import com.gensee.routine.IDCInfo;
import com.gensee.routine.LiveodItem;
import com.gensee.routine.State;
import com.gensee.routine.UserInfo;
import com.gensee.taskret.OnTaskRet;
import com.gensee.utils.GenseeLog;
import com.gensee.view.GSDocViewGx;
import com.gensee.view.GSVideoView;
import com.gensee.view.LocalVideoViewEx;
import com.gensee.voiceengine.AudioManagerAndroid;
import com.dorletro.platform.R;
import com.dorletro.platform.activity.ClassroomTableActivity;
import com.dorletro.platform.callback.IClassroomNetNodeCallback;
import com.dorletro.platform.config.ResConfig;
import com.dorletro.platform.manager.PermissionsManager;
import com.dorletro.platform.model.AskerModel;
import com.dorletro.platform.model.ChatMsgModel;
import com.dorletro.platform.model.ClassmateModel;
import com.dorletro.platform.model.ClassroomEnterModel;
import com.dorletro.platform.model.GapTypeEnum;
import com.dorletro.platform.model.IdentityEnum;
import com.dorletro.platform.model.PenOptionEnum;
import com.dorletro.platform.platform.base.ClassroomBaseAVManager;
import com.dorletro.platform.platform.base.ClassroomBaseCourseManager;
import com.dorletro.platform.platform.base.ClassroomBaseIMManager;
import com.dorletro.platform.platform.base.ClassroomBaseSDKManager;
import com.dorletro.platform.platform.publics.CallbackManager;
import com.syvaNo.util.LogUtils;
import com.syvaNo.util.ThreadUtils;
import com.syvaNo.util.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the ClassroomBaseSDKManager contract on top of RtSdk; several contract members have
 * no SDK counterpart here and are left with empty bodies or fixed return values.
 */
public class GenseeManager extends ClassroomBaseSDKManager {

    private GSDocViewGx mDocView;                                           //课件视图
    private RtSdk mRtSdk;                                                   //直播SDK
    /**
     * Remote view that gets camera frames from onVideoDataRender and screen-share frames from
     * onAsData; initTeacherVidoView creates it lazily and onGetTeacherVideoView hands it to the
     * UI.
     */
    private GSVideoView mTeacherVideoView;
    private boolean mLivaState = false;                                     //直播状态
    /**
     * Gets one entry for each asker key that onRoomData announces with a positive user id. It is
     * created lazily as a CopyOnWriteArrayList, so the for-each reads in other methods never throw
     * ConcurrentModificationException while entries are added or removed.
     */
    private List<AskerModel> mAskerModels;                                  //举手学生
    private LocalVideoViewEx mLocalVideoView;                               //本地视频视图
    private List<Long> mUpMaiStudentList = new ArrayList<>();
    /**
     * Built once from mIDCInfos by onGetAllSwitchNetNode in the same order, so position n names
     * the node that onSwitchNetNode selects with index n.
     */
    private List<String> mNetNodeList;                                      //节点数据
    /**
     * Node list read once from RtSdk.getIDCs and kept; onSwitchNetNode indexes into it and
     * onCurrentNetNodeName scans it by id.
     */
    private IDCInfo[] mIDCInfos;
    /**
     * Set by onAsBegin, cleared by onAsEnd, and reported through onGetCurrentIsScreenShare.
     */
    private boolean mCurrentScreenShare;
    /**
     * Returned by onGetScreenShareVideoView; it stays null until initScreenShareVideoView has run.
     */
    private GSVideoView mScreenShareVideoView;
    /**
     * Set when a non-asker video joins or a non-attendee frame is accepted; cleared only when a
     * host leaves the room.
     */
    private boolean mTeacherOpenCamera = false;                             //老师是否开启摄像头
    /**
     * onVideoLeave and onVideoUndisplay compare against this id, so only the stream being shown
     * removes the remote view.
     */
    private long mCurrentRemoteVideoShowUserId;                             //当前展示的远程视频视图ID
    /**
     * onAsData drops frames while this is -1, and onVideoDataRender renders only for -1, 0 or 2,
     * so a running screen share (1) stops camera frames from reaching the teacher view.
     */
    private int mCurrentRemoteStreamType = -1;                              //当前显示的视频类型(-1:无， 0:摄像头， 1:共享屏幕， 2:辅流摄像头)
    /**
     * User id of the host, recorded in onRoomUserJoin.
     */
    private long mTeacherUserId;
    /**
     * Set when a host joins and cleared when a host leaves.
     */
    private boolean mHasTeacherOnRoom;                                      //判断当前教室是否有老师

    /**
     * Chat resources are loaded with the context here, before onSendChatMessage uses ChatResource
     * to build rich text.
     */
    public GenseeManager(Context context) {
        super(context);
        ChatResource.initChatResource(mContext);
    }

    /**
     * Keeps the enter model that onJoinRoom reads later and requests audio, camera and storage
     * permissions. The permission outcome callbacks are empty, so joining does not depend on the
     * result.
     */
    @Override
    public void init(ClassroomEnterModel mClassroomEnterModel) {
        //1、赋值
        this.mClassroomEnterModel = mClassroomEnterModel;

        //2、检查运行时权限
        requestPermission(new PermissionsManager.OnCheckPermissionsCallback() {
            @Override
            public void onPermissionsSuccess() {

            }

            @Override
            public void onPermissionsFailed(boolean b) {

            }

            @Override
            public void onDo() {

            }
        }, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Creates the teacher view only once; the video and screen-share callbacks call this
     * repeatedly and reuse the same instance. The tag lets the UI look the view up.
     */
    private void initTeacherVidoView() {
        if (mTeacherVideoView == null) {
            mTeacherVideoView = new GSVideoView(mContext);
            mTeacherVideoView.setTag("TAG_TEACHER_VIDEO_VIEW");
            mTeacherVideoView.setRenderMode(GSVideoView.RenderMode.RM_FILL_XY);
        }
    }

    /**
     * Creates the courseware view only once and, if the SDK exists, binds it together with the
     * document and chat callbacks. It is called from onRoomJoin, which runs after initRTSdk, so
     * mRtSdk is normally set by then.
     */
    private void initDocView() {
        if (mDocView == null) {
            mDocView = new GSDocViewGx(mContext);
            mDocView.setBackgroundColor(0xfffafafa);
            // Not focusable, so the view does not take key focus from other controls.
            mDocView.setFocusable(false);
            mDocView.setFocusableInTouchMode(false);

            if (mRtSdk != null) {
                mRtSdk.setGSDocViewGx(mDocView);
                // Chat callbacks are registered here and not in initRTSdk, so chat events arrive
                // only after this view has been created on a successful join.
                mRtSdk.setDocCallback(mDocCallBack);
                mRtSdk.setChatCallback(mChatCallback);
            }
        }
    }

    /**
     * Creates the camera preview only once and fixes its orientation. Inside
     * ClassroomTableActivity it is always landscape; elsewhere it follows the configuration at
     * creation time. onSwitchScreenOrientation changes it later.
     */
    private void initLocalVideoView() {
        if (mLocalVideoView == null) {
            mLocalVideoView = new LocalVideoViewEx(mContext);
            mLocalVideoView.setTag("TAG_LOCAL_VIDEO_VIEW");

            if (mContext instanceof ClassroomTableActivity) {
                mLocalVideoView.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
            } else {
                if (mContext.getResources().getConfiguration().orientation
                        == Configuration.ORIENTATION_PORTRAIT) {
                    mLocalVideoView.setOrientation(Configuration.ORIENTATION_PORTRAIT);
                } else {
                    mLocalVideoView.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
                }
            }

            // Binds the preview to the SDK if the SDK exists.
            if (mRtSdk != null) {
                mRtSdk.setLocalVideoView(mLocalVideoView);
            }
        }
    }

    /**
     * Creates the screen-share view only once. Both z-order flags place its surface above the
     * other video surfaces so it is not hidden behind them.
     */
    private void initScreenShareVideoView() {
        if (mScreenShareVideoView == null) {
            mScreenShareVideoView = new GSVideoView(mContext);
            mScreenShareVideoView.setTag("TAG_SCREEN_SHARE_VIDEO_VIEW");
            mScreenShareVideoView.setZOrderMediaOverlay(true);
            mScreenShareVideoView.setZOrderOnTop(true);
        }
    }

    /**
     * May be null until initTeacherVidoView runs, which happens only on remote video display or
     * screen-share events.
     */
    @Override
    public View onGetTeacherVideoView() {
        return mTeacherVideoView;
    }

    /**
     * Null until a join succeeds or the camera opens, and null again after onReleaseResource.
     */
    @Override
    public View onGetStudentVideoView() {
        return mLocalVideoView;
    }

    /**
     * Null unless the screen-share view has been created.
     */
    @Override
    public View onGetScreenShareVideoView() {
        return mScreenShareVideoView;
    }

    /**
     * Starts the join chain. The result is not returned from this method; it comes through
     * mJoinRtCompCallback and then mRoomCallBack, which close the loading dialog shown here.
     */
    @Override
    public void onJoinRoom() {
        //1、入参判断
        if (mClassroomEnterModel == null) {
            // A missing enter model is reported as code -4 in both error positions; no loading
            // dialog has been shown yet, so there is nothing to close.
            if (CallbackManager.getInstance().generalUICallback != null) {
                CallbackManager.getInstance().generalUICallback.onError(-4, -4, false);
            }
            return;
        }

        //2、特定机型的音频录制源设置
        setSpecificModelAudioParams();

        //3、显示loading等待框
        if (CallbackManager.getInstance().generalUICallback != null) {
            CallbackManager.getInstance().generalUICallback.onShowLoading();
        }

        //4、启动直播
        InitParam param = new InitParam();
        // A UserId that is not numeric is ignored and the param keeps its default user id; a null
        // UserId skips the call.
        try {
            if (mClassroomEnterModel.UserId != null) {
                param.setUserId(Long.parseLong(mClassroomEnterModel.UserId));
            }
        } catch (Exception e) {
        }
        param.setK(null);
        param.setDomain(mClassroomEnterModel.Domain);
        param.setNumber(mClassroomEnterModel.Number);
        param.setJoinPwd(mClassroomEnterModel.Password);
        param.setNickName(mClassroomEnterModel.NickName);
        // Compares the enter model's string with each ServiceType value. Null defaults to
        // TRAINING; a non-null string that matches neither leaves the param's service type unset.
        if (mClassroomEnterModel.ServiceType != null) {
            if (mClassroomEnterModel.ServiceType.equals(ServiceType.TRAINING.getValue())) {
                param.setServiceType(com.gensee.common.ServiceType.TRAINING);
            } else if (mClassroomEnterModel.ServiceType.equals(ServiceType.WEBCAST.getValue())) {
                param.setServiceType(com.gensee.common.ServiceType.WEBCAST);
            }
        } else {
            param.setServiceType(com.gensee.common.ServiceType.TRAINING);
        }
        // RtComp resolves the param asynchronously and reports to mJoinRtCompCallback; no
        // reference to the RtComp instance is kept.
        new RtComp(mContext, mJoinRtCompCallback).initWithGensee(param);
    }

    /**
     * onInited creates the SDK and starts its initialisation. onErr closes the loading dialog and
     * reports the error with a readable reason; for example, errCode -104 gets the no_network
     * string from getReasonByErrCode.
     */
    private RtComp.Callback mJoinRtCompCallback = new RtComp.Callback() {

        @Override
        public void onInited(String sdkParam) {
            // initRTSdk must run first so mRtSdk exists and already has its video, screen-share
            // and Lod callbacks when initialisation begins.
            initRTSdk();

            mRtSdk.initWithParam("", sdkParam, mRoomCallBack);
            // The audio callback is set right after initWithParam; onInit in mRoomCallBack then
            // sends the join request.
            mRtSdk.setAudioCallback(mAudioCallBack);
        }

        @Override
        public void onErr(int errCode) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (CallbackManager.getInstance().generalUICallback != null) {
                        CallbackManager.getInstance().generalUICallback.onFinishLoading();
                        CallbackManager.getInstance().generalUICallback.onError(-1, errCode, getReasonByErrCode(errCode), true);
                    }
                }
            });
        }
    };

    /**
     * Creates the SDK only once, so a second join reuses the same instance and its registered
     * callbacks.
     */
    private void initRTSdk() {
        if (mRtSdk == null) {
            mRtSdk = new RtSdk();
            mRtSdk.setVideoCallBack(mVIdeoCallBack);
            mRtSdk.setAsCallBack(mAsCallBack);
            mRtSdk.setLodCallBack(mLoadCallBack);
        }
    }

    /**
     * Handles room lifecycle events; work that touches listeners or views is posted through
     * ThreadUtils.runOnMainThread.
     */
    private IRoomCallBack mRoomCallBack = new IRoomCallBack() {
        @Override
        public void onInit(boolean success) {
            // A failed init or a missing SDK closes the loading dialog and reports error -1.
            // Otherwise the join request is sent, and its result arrives in onRoomJoin.
            if (!success || mRtSdk == null) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (CallbackManager.getInstance().generalUICallback != null) {
                            CallbackManager.getInstance().generalUICallback.onFinishLoading();
                            CallbackManager.getInstance().generalUICallback.onError(-1, -1, true);
                        }
                    }
                });
            } else {
                mRtSdk.join(new OnTaskRet() {
                    @Override
                    public void onTaskRet(boolean b, int i, String s) {
                        LogUtils.d("");
                    }
                });
            }
        }

        @Override
        public void onJoin(boolean b) {
            LogUtils.d("");
        }

        // Result 0 counts as joined: the live flag is set, the local preview is created and, if a
        // general UI listener is attached, the courseware view is created and join and live start
        // are signalled. Any other result is passed on as the error code, for example result 6
        // becomes onError(-1, 6, true).
        @Override
        public void onRoomJoin(final int result, final UserInfo userInfo, boolean b) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (CallbackManager.getInstance().generalUICallback != null) {
                        // Closes the loading dialog for both success and failure.
                        CallbackManager.getInstance().generalUICallback.onFinishLoading();
                    }

                    if (result == 0) {
                        mLivaState = true;

                        initLocalVideoView();

                        if (CallbackManager.getInstance().generalUICallback != null) {
                            // initDocView depends on the UI listener check, so with no general UI
                            // listener attached, no courseware view, document callback or chat
                            // callback is set up.
                            initDocView();
                            CallbackManager.getInstance().generalUICallback.onJoinRoomSuccess();
                            CallbackManager.getInstance().generalUICallback.onLiveStart();
                        }

                        if (CallbackManager.getInstance().remoteVideoCallback != null) {
                            // Shows the waiting-for-class tip in the remote video area.
                            CallbackManager.getInstance().remoteVideoCallback.onUpdateTips(mContext.getResources().getString(R.string.please_wait_patiently_for_the_course_to_begin));
                        }
                    } else {
                        if (CallbackManager.getInstance().generalUICallback != null) {
                            CallbackManager.getInstance().generalUICallback.onError(-1, result, true);
                        }
                    }
                }
            });
        }

        // Turns the leave reason into a UI reaction. Only reason 0 releases the SDK, and it
        // reports the leave result once the release finishes. Reasons outside 0 to 5 change
        // nothing.
        @Override
        public void onRoomLeave(final int leaveReason) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    switch (leaveReason) {
                        case 0:                                                                                 //0：成功退出
                            if (mRtSdk != null) {
                                // onLeaveRoomResult is sent from the release callback, so the UI
                                // hears about the leave only after the release completes.
                                mRtSdk.release(new OnTaskRet() {
                                    @Override
                                    public void onTaskRet(boolean b, int i, String s) {
                                        if (CallbackManager.getInstance().generalUICallback !=null) {
                                            CallbackManager.getInstance().generalUICallback.onLeaveRoomResult(true, "");
                                        }
                                    }
                                });
                            }
                            break;
                        case 1:                                                                                 //1：被踢
                            if (CallbackManager.getInstance().generalUICallback != null) {
                                CallbackManager.getInstance().generalUICallback.onKickOut();
                            }
                            break;
                        case 2:                                                                                 //2：直播停止
                        // Reason 3 is handled the same way as reason 2.
                        case 3:
                            if (CallbackManager.getInstance().generalUICallback != null) {
                                CallbackManager.getInstance().generalUICallback.onLiveEnd();
                            }

                            // Clears the live flag that onGetLiveStatus reads.
                            mLivaState = false;
                            break;
                        case 4:                                                                                 //4：IP被封禁
                            // The dialog's button only dismisses it; nothing else happens on this
                            // reason.
                            new AlertDialog.Builder(mContext)
                                    .setTitle(mContext.getResources().getString(R.string.tips))
                                    .setMessage(mContext.getResources().getString(R.string.ip_already_banned))
                                    .setPositiveButton(mContext.getResources().getString(R.string.determine), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {

                                        }
                                    }).show();
                            break;
                        case 5:                                                                                 //5：长时间未活动掉线
                            if (CallbackManager.getInstance().generalUICallback != null) {
                                CallbackManager.getInstance().generalUICallback.onOffLine();
                            }
                            break;
                    }
                }
            });
        }

        @Override
        public void onRoomPublish(State state) {
        }

        @Override
        public void onChatMode(final int mode) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    switch (mode) {
                        case 0:
                            if (CallbackManager.getInstance().chatCallback != null) {
                                CallbackManager.getInstance().chatCallback.onChatGagMyself(true, GapTypeEnum.TEACHER);
                            }
                            break;
                        case 1:
                        case 2:
                            if (CallbackManager.getInstance().chatCallback != null) {
                                CallbackManager.getInstance().chatCallback.onChatGagMyself(false, GapTypeEnum.TEACHER);
                            }
                            break;
                    }
                }
            });
        }

        // Adds the user to the classmate list and, for a host, records its id and presence. isDraw
        // copies the audio state for non-hosts and is false for a host; for example, a student
        // with audio open is listed as able to draw.
        @Override
        public void onRoomUserJoin(final UserInfo userInfo) {
            LogUtils.d("");
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (CallbackManager.getInstance().classmateCallback != null) {
                        ClassmateModel classmateModel = new ClassmateModel.ClassmateModelBuilder()
                                .userName(userInfo.getName())
                                .userId("" + userInfo.getUserId())
                                .identity(getIdentity(userInfo))
                                .isMic(userInfo.IsAudioOpen())
                                .isDraw(userInfo.isHost() ? false : userInfo.IsAudioOpen())
                                .isSelf(userInfo.IsLodUser())
                                .isHandUp(userInfo.IsHandup())
                                .build();
                        CallbackManager.getInstance().classmateCallback.onAddUser(classmateModel);


                    }

                    // Remembering the host lets onRoomUserLeave reset presence and the teacher
                    // camera flag when a host leaves.
                    if (userInfo.isHost()) {
                        mTeacherUserId = userInfo.getUserId();
                        mHasTeacherOnRoom = true;
                        if (CallbackManager.getInstance().remoteVideoCallback != null) {
                            CallbackManager.getInstance().remoteVideoCallback.onUpdateTips(mContext.getResources().getString(R.string.please_wait_patiently_for_the_course_to_begin));
                        }
                    }
                }
            });
        }

        // A null user is ignored. A host leaving also resets the teacher camera flag, so
        // onGetTeacherCameraIsOpen reports false until new video arrives.
        @Override
        public void onRoomUserLeave(final UserInfo userInfo) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (userInfo != null) {
                        if (userInfo.isHost()) {
                            //老师离开教室
                            mHasTeacherOnRoom = false;
                            mTeacherOpenCamera = false;
                            if (CallbackManager.getInstance().remoteVideoCallback != null) {
                                CallbackManager.getInstance().remoteVideoCallback.onTeacherLeaveClassroom();
                            }
                        }

                        if (CallbackManager.getInstance().classmateCallback != null) {
                            CallbackManager.getInstance().classmateCallback.onRemoveUser("" + userInfo.getUserId());
                        }
                    }
                }
            });



        }

        // Unlike the join and leave handlers, this runs on the calling thread and only refreshes
        // the microphone state shown for that user.
        @Override
        public void onRoomUserUpdate(UserInfo userInfo) {
            LogUtils.d("");
            if (CallbackManager.getInstance().classmateCallback != null) {
                CallbackManager.getInstance().classmateCallback.onUpMai("" + userInfo.getUserId(), userInfo.IsAudioOpen());
            }
        }

        // Only keys containing "user.asker" matter. A positive value is the user id given the
        // floor under that key: the user is shown as speaking and drawing, recorded in
        // mAskerModels, and if it is the current user the hand is lowered and camera, microphone
        // and annotation are switched on. A value of 0 or less revokes each entry with the same
        // key and turns those capabilities off again.
        @Override
        public void onRoomData(String key, long value) {
            LogUtils.d("onRoomData Thread = " + Thread.currentThread().getName());
            final long uid = value;
            UserInfo myUserInfo = null;
            if (mRtSdk != null) {
                // The self info is read before the move to the main thread and captured for the
                // comparison below.
                myUserInfo = mRtSdk.getSelfUserInfo();
            }
            final UserInfo finalMyUserInfo = myUserInfo;
            // indexOf returns -1 when the substring is absent, so every other room data key is
            // dropped here.
            if (key.indexOf("user.asker") < 0) {
                return;
            }

            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    //1、检查举手的学生是否下麦，如果被下麦，则关闭该学生的音频、视频、清除批注能力
                    if (uid > 0) {
                        UserInfo userInfo = null;
                        if (mRtSdk != null) {
                            userInfo = mRtSdk.getUserById(uid);
                        }

                        if (CallbackManager.getInstance().classmateCallback != null) {
                            LogUtils.d("null == userInfo ? true : userInfo.IsAudioOpen() = " + (null == userInfo ? true : userInfo.IsAudioOpen()));
                            // If the SDK has no info for this user, the list shows the microphone
                            // as open.
                            CallbackManager.getInstance().classmateCallback.onUpMai("" + uid, null == userInfo ? true : userInfo.IsAudioOpen());
                            CallbackManager.getInstance().classmateCallback.onDraw("" + uid, true);
                        }

                        if (mAskerModels == null) {
                            mAskerModels = new CopyOnWriteArrayList<>();
                        }
                        // No check for an existing entry is made, so the same key and id sent
                        // twice give two entries; the removal loop below clears every entry for
                        // that key.
                        mAskerModels.add(new AskerModel(key, uid));

                        //恢复本地打点
                        if (finalMyUserInfo != null && finalMyUserInfo.getUserId() == uid) {
                            // Lowers the current user's hand before camera and microphone are
                            // switched on.
                            onHandUp(false);

                            if (mRtSdk != null) {
                                //开启摄像头
                                initLocalVideoView();
                                mRtSdk.videoOpenCamera(null);
                                //开启麦克风
                                mRtSdk.audioOpenMic(null);
                            }
                            //开启批注
                            setDrawEnable(true);
                        }
                    } else {
                        //取消打点
                        if (mAskerModels != null) {
                            // Index loop with i-- after each remove, so the element that shifts
                            // into slot i is checked too. For example, with two entries for key A,
                            // both are removed in one pass.
                            for (int i = 0; i < mAskerModels.size(); i++) {
                                AskerModel askerModel = mAskerModels.get(i);
                                if (askerModel != null && key != null && key.equals(askerModel.Key)) {
                                    //如果下麦的人是自己
                                    if (mRtSdk.getSelfUserInfo().getUserId() == askerModel.UserId) {
                                        //关闭摄像头
                                        mRtSdk.videoCloseCamera(new OnTaskRet() {
                                            @Override
                                            public void onTaskRet(boolean b, int i, String s) {
                                                final boolean finalB = b;
                                                ThreadUtils.runOnMainThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (finalB) {
                                                            if (CallbackManager.getInstance().generalUICallback != null) {
                                                                CallbackManager.getInstance().generalUICallback.onRemoveLocalView();
                                                            }
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                        //关闭麦克风
                                        mRtSdk.audioCloseMic(new OnTaskRet() {
                                            @Override
                                            public void onTaskRet(boolean b, int i, String s) {
                                                final boolean finalB = b;
                                                ThreadUtils.runOnMainThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (finalB) {
                                                            if (CallbackManager.getInstance().interactiveStatusCallback != null) {
                                                                CallbackManager.getInstance().interactiveStatusCallback.onMicrophoneResult(false);
                                                            }
                                                        }
                                                    }
                                                });
                                            }
                                        });
                                        //关闭批注
                                        setDrawEnable(false);
                                    }

                                    // Every revoked user, self or not, is shown without microphone
                                    // and without drawing rights.
                                    if (CallbackManager.getInstance().classmateCallback != null) {
                                        CallbackManager.getInstance().classmateCallback.onUpMai("" + askerModel.UserId, false);
                                        CallbackManager.getInstance().classmateCallback.onDraw("" + askerModel.UserId, false);
                                    }

                                    mAskerModels.remove(i);
                                    i--;
                                }
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void OnUpgradeNotify(String url) {

        }

        @Override
        public void onRoomWebLayoutChange(int type) {

        }

        @Override
        public void onLessonTimerStart(long timestamp) {

        }

        @Override
        public void onLessonTimerPaused(boolean pause) {

        }

        @Override
        public void onLottery(byte result, String lottery) {

        }

        @Override
        public void onNetworkBandwidth(int i, int i1) {

        }

        @Override
        public void onNetworkReport(byte networkStatus) {

        }

        // Raised hands are passed on to the classmate list on the calling thread, with no move to
        // the main thread.
        @Override
        public void onRoomHandup(long userId, String content) {
            if (CallbackManager.getInstance().classmateCallback != null) {
                CallbackManager.getInstance().classmateCallback.onHandup("" + userId, true);
            }
        }

        // Lowered hands are passed on the same way as raised ones.
        @Override
        public void onRoomHanddown(long userId) {
            if (CallbackManager.getInstance().classmateCallback != null) {
                CallbackManager.getInstance().classmateCallback.onHandup("" + userId, false);
            }
        }

        @Override
        public void onLiveInfo(LiveInfo liveInfo) {

        }

        @Override
        public void onRoomLock(boolean lock) {

        }

        // Gives the SDK the context stored by the base class.
        @Override
        public Context onGetContext() {
            return mContext;
        }

        @Override
        public void onFreeMode(boolean b) {

        }

        @Override
        public void onRoomPhoneCallingStatus(String number, int status, int type) {

        }

        @Override
        public void onRoomPhoneServiceStatus(boolean b) {

        }

        // Reports TRAINING whatever service type onJoinRoom put into the InitParam.
        @Override
        public ServiceType getServiceType() {
            return ServiceType.TRAINING;

        }

        @Override
        public void onRoomBroadcastMsg(String msg) {

        }

        // Only the running state sets the live flag; any other state leaves it unchanged.
        @Override
        public void onRoomRecord(State state) {
            if (state != null) {
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (state == State.S_RUNNING) {
                            mLivaState = true;
                        }
                    }
                });
            }
        }

        @Override
        public void onRoomRollcall(int flag) {

        }

        @Override
        public void onRoomRollcallAck(long requestId) {

        }

        @Override
        public void onSettingSet(String key, int value) {

        }

        @Override
        public void onSettingSet(String key, String value) {

        }

        // Settings are not stored: the integer query returns 0 and the string query returns null,
        // whatever default is passed in.
        @Override
        public int onSettingQuery(String key, int defValue) {
            return 0;
        }

        @Override
        public String onSettingQuery(String key) {
            return null;
        }

        // Shows the loading dialog while the room reconnects.
        @Override
        public void onRoomReconnecting() {
            //重排走这个
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (CallbackManager.getInstance().generalUICallback != null) {
                        CallbackManager.getInstance().generalUICallback.onShowLoading();
                    }
                }
            });
        }
    };


    /**
     * Passes microphone open and close on to the interactive status listener on the main thread.
     */
    private IAudioCallBack mAudioCallBack = new IAudioCallBack() {
        @Override
        public void onAudioMicOpened() {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // Opening the microphone also lowers the hand, as in the grant path of
                    // onRoomData.
                    onHandUp(false);
                    if (CallbackManager.getInstance().interactiveStatusCallback != null) {
                        CallbackManager.getInstance().interactiveStatusCallback.onMicrophoneResult(true);
                    }
                }
            });
        }

        @Override
        public void onAudioMicClosed() {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (CallbackManager.getInstance().interactiveStatusCallback != null) {
                        CallbackManager.getInstance().interactiveStatusCallback.onMicrophoneResult(false);
                    }
                }
            });
        }

        @Override
        public void onAudioJoinConfirm(boolean b) {

        }

        @Override
        public void onAudioMicAvailable(boolean isAvailable) {

        }

        @Override
        public void onAudioSpeakerOpened() {
            LogUtils.d("onAudioSpeakerOpened");
        }

        @Override
        public void onAudioSpeakerClosed() {
            LogUtils.d("onAudioSpeakerClosed");
        }

        @Override
        public void onAudioLevel(int level, long userId) {

        }

        @Override
        public Context onGetContext() {
            return mContext;
        }
    };

    /**
     * Tracks which remote user's stream is displayed and routes teacher frames into
     * mTeacherVideoView.
     */
    private IVideoCallBack mVIdeoCallBack = new IVideoCallBack() {
        @Override
        public void onVideoJoinConfirm(boolean b) {
            LogUtils.d("");
        }

        @Override
        public void onVideoCameraAvailiable(boolean b) {
            //用来判断当前设备是否可用
            LogUtils.d("");
        }

        // Creates the preview if needed, asks the UI to attach it, then raises its surface to the
        // top so the teacher surface does not cover it. All of this is skipped when no general UI
        // listener is attached.
        @Override
        public void onVideoCameraOpened() {
            LogUtils.d("onVideoCameraOpened thread = " + Thread.currentThread().getName());
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (CallbackManager.getInstance().generalUICallback != null) {
                        initLocalVideoView();
                        CallbackManager.getInstance().generalUICallback.onAddLocalView();

                        if (mLocalVideoView != null) {
                            mLocalVideoView.setZOrderMediaOverlay(true);
                            mLocalVideoView.setZOrderOnTop(true);
                        }
                    }
                }
            });
        }

        // Asks the UI to detach the local preview; the view object itself is kept.
        @Override
        public void onVideoCameraClosed() {
            LogUtils.d("");
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (CallbackManager.getInstance().generalUICallback != null) {
                        CallbackManager.getInstance().generalUICallback.onRemoveLocalView();
                    }
                }
            });
        }

        // Video from a user listed in mAskerModels is not displayed. For anyone else, the stream
        // is requested and becomes the current remote stream with type 0, or type 2 for the one
        // hard-coded user id below.
        @Override
        public void onVideoJoin(final UserInfo userInfo) {
            boolean b = false;
            if (mAskerModels != null) {
                for (AskerModel askerModel : mAskerModels) {
                    if (userInfo.getUserId() == askerModel.UserId) {
                        b = true;
                    }
                }
            }

            if (mRtSdk != null && !b) {
                mTeacherOpenCamera = true;
                mCurrentRemoteVideoShowUserId = userInfo.getUserId();
                // Each new non-asker join replaces the previous remote user, so onVideoLeave and
                // onVideoUndisplay remove the view only for the latest one.
                mCurrentRemoteStreamType = 0;
                if (userInfo.getUserId() == 9151314442816847872L) {
                    mCurrentRemoteStreamType = 2;
                }
                mRtSdk.displayVideo(userInfo.getUserId(), new OnTaskRet() {
                    @Override
                    public void onTaskRet(boolean b, int i, String s) {
                        LogUtils.d("onTaskRet b = " + b + " i = " + i);
                    }
                });
            }
        }

        // A non-attendee leaving clears the stream type. The remote view is removed only if the
        // leaving user is the one shown; for example, with user 7 shown, user 9 leaving only
        // undisplays 9.
        @Override
        public void onVideoLeave(final long userId) {
            if (mRtSdk == null) {
                return;
            }

            UserInfo userInfo = mRtSdk.getUserById(userId);
            if (userInfo != null && !userInfo.isAttendee()) {
                mCurrentRemoteStreamType = -1;
            }

            mRtSdk.unDisplayVideo(userId, null);
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (CallbackManager.getInstance().remoteVideoCallback != null && mCurrentRemoteVideoShowUserId == userId) {
                        CallbackManager.getInstance().remoteVideoCallback.onRemoveRemoteView();
                    }
                }
            });
        }

        // Only host events matter: an active stream adds the teacher view, and an inactive one
        // tells the UI that the teacher turned the camera off.
        @Override
        public void onVideoActived(final UserInfo userInfo, final boolean b) {
            LogUtils.d("onVideoActived thread = " + Thread.currentThread().getName());
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (userInfo != null && userInfo.isHost()) {
                        if (b) {
                            initTeacherVidoView();
                            if (CallbackManager.getInstance().remoteVideoCallback != null) {
                                CallbackManager.getInstance().remoteVideoCallback.onAddRemoteView();
                            }
                        } else {
                            if (CallbackManager.getInstance().remoteVideoCallback != null) {
                                CallbackManager.getInstance().remoteVideoCallback.onTeacherSwitchSelfCamera(false);
                            }
                        }
                    }
                }
            });
        }

        // Any display event adds the teacher view, whoever the user is.
        @Override
        public void onVideoDisplay(UserInfo userInfo) {
            LogUtils.d("");
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    initTeacherVidoView();
                    if (CallbackManager.getInstance().remoteVideoCallback != null) {
                        CallbackManager.getInstance().remoteVideoCallback.onAddRemoteView();
                    }
                }
            });
        }

        // Clears the stream type for non-attendees the same way onVideoLeave does, and creates the
        // teacher view before possibly asking the UI to remove it.
        @Override
        public void onVideoUndisplay(final long userId) {
            LogUtils.d("");
            UserInfo userInfo = mRtSdk.getUserById(userId);
            if (userInfo != null && !userInfo.isAttendee()) {
                mCurrentRemoteStreamType = -1;
            }

            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    initTeacherVidoView();
                    if (CallbackManager.getInstance().remoteVideoCallback != null && mCurrentRemoteVideoShowUserId == userId) {
                        CallbackManager.getInstance().remoteVideoCallback.onRemoveRemoteView();
                    }
                }
            });
        }

        // Called for each decoded frame. Attendee frames are skipped, frames are dropped while a
        // screen share (type 1) is current, and a frame is rendered only when the teacher view
        // exists and has a parent. Any exception inside is swallowed and that frame is lost.
        @Override
        public void onVideoDataRender(final long userId, final int width, final int height, int format, float renderFormat, final byte[] data) {
            try {
                if (mRtSdk != null) {
                    UserInfo userInfo = mRtSdk.getUserById(userId);
                    if (userInfo != null && userInfo.isAttendee()) {
                        return;
                    }
                }

                if (mCurrentRemoteStreamType != -1 && mCurrentRemoteStreamType != 0 && mCurrentRemoteStreamType != 2) {
                    return;
                }
                // Any frame that reaches this point marks the teacher camera as open, even if the
                // view is not attached yet.
                mTeacherOpenCamera = true;

                if (mTeacherVideoView == null) {
                    return;
                }
                // A view without a parent is not in the layout, so the frame is discarded.
                if (mTeacherVideoView.getParent() == null) {
                    return;
                }


                mTeacherVideoView.onReceiveFrame(data, width, height);
            } catch (Exception e) {
            }
        }
    };

    /**
     * Screen-share begin and end switch mCurrentRemoteStreamType between 1 and -1, which in turn
     * decides whether camera frames and onAsData frames are used.
     */
    private IAsCallBack mAsCallBack = new IAsCallBack() {
        @Override
        public void onAsJoinConfirm(boolean b) {
            LogUtils.d("");
        }

        @Override
        public void onAsBegin(long userId) {
            LogUtils.d("onAsBegin l = " + userId);
            mCurrentScreenShare = true;
            mCurrentRemoteStreamType = 1;
        }

        @Override
        public void onAsEnd() {
            LogUtils.d("");
            mCurrentScreenShare = false;
            mCurrentRemoteStreamType = -1;
        }

        // Drops frames while no stream type is set. Otherwise each frame adds the teacher view on
        // the main thread, waits for the view's message queue through post, and then hands the
        // frame to a worker thread for onReceiveFrame.
        @Override
        public void onAsData(final byte[] data, final int width, final int height) {
            LogUtils.d("onAsData Thread = " + Thread.currentThread().getName() + " mCurrentRemoteStreamType = " + mCurrentRemoteStreamType);
            // Share data that arrives before onAsBegin is dropped unless a camera stream has
            // already set a type.
            if (mCurrentRemoteStreamType == -1) {
                return;
            }

            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    initTeacherVidoView();
                    if (CallbackManager.getInstance().remoteVideoCallback != null) {
                        CallbackManager.getInstance().remoteVideoCallback.onAddRemoteView();
                    }

                    if (mTeacherVideoView != null) {
                        mTeacherVideoView.post(new Runnable() {
                            @Override
                            public void run() {
                                ThreadUtils.runOnSubThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mTeacherVideoView.onReceiveFrame(data, width, height);
                                    }
                                });

                            }
                        });
                    }
                }
            });
        }
    };

    /**
     * All Lod events are ignored.
     */
    private ILodCallBack mLoadCallBack = new ILodCallBack() {
        @Override
        public void onLodAdd(LiveodItem liveodItem) {

        }

        @Override
        public void onLodStart(LiveodItem liveodItem) {

        }

        @Override
        public void onLodStop(LiveodItem liveodItem) {

        }

        @Override
        public void onLodPause(LiveodItem liveodItem) {

        }

        @Override
        public void onLodSkip(LiveodItem liveodItem) {

        }

        @Override
        public void onLodRemove(String s) {

        }

        @Override
        public void onLodFailed(String s) {

        }

        @Override
        public void onLodPlaying(LiveodItem liveodItem) {

        }
    };

    /**
     * Only page readiness is acted on; each ready page tells the course listener that loading is
     * complete, so that signal can repeat for every page that becomes ready.
     */
    private IDocCallBack mDocCallBack = new IDocCallBack() {
        @Override
        public void onDocPageSize(int i, int i1) {
            LogUtils.d("onDocPageSize");
        }

        @Override
        public void onDocUploadStatus(int i, int i1) {
            LogUtils.d("onDocUploadStatus");
        }

        @Override
        public void onDocJoinConfirm(boolean b) {
            LogUtils.d("onDocJoinConfirm");
        }

        @Override
        public void onDocOpened(PduDoc pduDoc) {
            LogUtils.d("pduDoc");
        }

        @Override
        public void onDocClosed(int i) {
            LogUtils.d("onDocClosed");
        }

        @Override
        public void onDocGotoPage(int i, int i1, int i2) {
            LogUtils.d("onDocGotoPage");
        }

        @Override
        public void onDocGotoAnimation(int i, int i1, int i2) {
            LogUtils.d("onDocGotoAnimation");
        }

        @Override
        public void onDocSavedOnServer(int i, boolean b, boolean b1) {
            LogUtils.d("onDocSavedOnServer");
        }

        @Override
        public void onDocPageReady(int i, PduPage pduPage, byte[] bytes) {
            LogUtils.d("onDocPageReady");

            if (CallbackManager.getInstance().courseCallback != null) {
                CallbackManager.getInstance().courseCallback.onCourseLoadComplete();
            }

        }

        @Override
        public void onDocReceiveAnno(int i, int i1, AbsAnno absAnno) {
            LogUtils.d("onDocReceiveAnno");
        }

        @Override
        public void onDocRemoveAnno(int i, int i1, long l) {
            LogUtils.d("onDocRemoveAnno");
        }

        @Override
        public void onDocRename(int i, String s) {
            LogUtils.d("onDocRename");
        }

        @Override
        public void onPageChanged(int i, int i1, int i2, int i3) {
            LogUtils.d("onPageChanged");
        }
    };

    private IChatCallBack mChatCallback = new IChatCallBack() {

        // enable false is reported as a teacher gag, and true lifts it.
        @Override
        public void onChatEnable(final boolean enable) {
            LogUtils.d("");
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (CallbackManager.getInstance().chatCallback != null) {
                        CallbackManager.getInstance().chatCallback.onChatGagMyself(!enable, GapTypeEnum.TEACHER);
                    }
                }
            });
        }

        @Override
        public void onChatJoinConfirm(boolean b) {

        }

        @Override
        public void onChatCensor(long l, String s) {

        }

        // Builds the UI model on the calling thread and posts only the delivery to the main
        // thread. The role decides the identity: host becomes teacher, panelist becomes assistant,
        // and anyone else is a student.
        @Override
        public void onChatMessage(final ChatMsg chatMsg) {
            int role = chatMsg.getSenderRole();
            IdentityEnum identityEnum = IdentityEnum.STUDENT;

            if (RoleType.isHost(role)) {
                identityEnum = IdentityEnum.TEACHER;
            } else if (RoleType.isPanelist(role)) {
                identityEnum = IdentityEnum.ASSISTANT;
            }

            // Formats the timestamp as HH:mm:ss in the device's default time zone.
            java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat("HH:mm:ss");
            String time = formatter.format(chatMsg.getTimeStamp());

            String msg = chatMsg.getContent();
            // Strips only span tags, so "<span>hi</span>" becomes "hi" while other markup stays;
            // null content stays null.
            if (msg != null) {
                msg = msg.replace("<span>", "");
                msg = msg.replace("</span>", "");
            }

            //封装聊天消息model
            final ChatMsgModel chatMsgModel = new ChatMsgModel.ChatMsgModelBuilder()
                    .fromId("" + chatMsg.getSenderId())
                    .userId("" + mRtSdk.getSelfUserInfo().getUserId())
                    .us(null)
                    .identity(identityEnum)
                    .msg(msg)
                    .time(time)
                    .userName(chatMsg.getSender())
                    .build();

            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (CallbackManager.getInstance().chatCallback != null) {
                        // false marks a message received from the room, in contrast to the true
                        // used for messages this user sent in onSendChatMessage.
                        CallbackManager.getInstance().chatCallback.onMsgReceived(chatMsgModel, false);
                    }
                }
            });
        }
    };

    /**
     * Host takes precedence over panelist; a null user, or one that is neither, yields STUDENT.
     */
    private IdentityEnum getIdentity(UserInfo userInfo) {
        IdentityEnum identityEnum = IdentityEnum.STUDENT;
        if (userInfo != null) {
            if (userInfo.isHost()) {
                identityEnum = IdentityEnum.TEACHER;
            } else if (userInfo.IsPanelist()) {
                identityEnum = IdentityEnum.ASSISTANT;
            }
        }
        return identityEnum;
    }

    /**
     * Enabling puts the doc view in EDIT mode with a medium stroke and opaque black, which resets
     * any pen size or colour chosen earlier; disabling switches to SIGHT. The pen status is
     * reported to the course listener only when a doc view exists.
     */
    private void setDrawEnable(final boolean enable) {
        if (mDocView != null) {
            if (enable) {
                mDocView.setCtrlMode(CtrlMode.EDIT);
                mDocView.setStrokeWidth(LINE_SIZE.M);
                mDocView.setPaintColor(Color.argb(255, 0, 0, 0));
            } else {
                mDocView.setCtrlMode(CtrlMode.SIGHT);
            }
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (CallbackManager.getInstance().courseCallback != null) {
                        CallbackManager.getInstance().courseCallback.onSetPenStatus(enable);
                    }
                }
            });
        }
    }

    @Override
    public void onSetInteractionEnable(boolean enable) {

    }

    /**
     * Only the disable case does anything; enabling leaves the camera as it is. After the camera
     * closes successfully, the pen is reported off only if the current user's microphone is also
     * closed.
     */
    @Override
    public void onSetCameraEnable(boolean enable) {
        if (!enable) {
            if (mRtSdk != null) {
                mRtSdk.videoCloseCamera(new OnTaskRet() {
                    @Override
                    public void onTaskRet(boolean b, int i, String s) {
                        if (b) {
                            if (!mRtSdk.getSelfUserInfo().IsAudioOpen()) {
                                ThreadUtils.runOnMainThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (CallbackManager.getInstance().courseCallback != null) {
                                            CallbackManager.getInstance().courseCallback.onSetPenStatus(false);
                                        }
                                    }
                                });
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onSetMcEnable(boolean b) {

    }

    /**
     * Raises or lowers the hand; the listener hears the requested state only after the SDK reports
     * success, and this happens without a move to the main thread.
     */
    @Override
    public void onHandUp(final boolean isHandUp) {
        if (mRtSdk != null) {
            if (isHandUp) {
                mRtSdk.roomHandup("", new OnTaskRet() {
                    @Override
                    public void onTaskRet(boolean b, int i, String s) {
                        LogUtils.d("");
                        if (b) {
                            if (CallbackManager.getInstance().interactiveStatusCallback != null) {
                                CallbackManager.getInstance().interactiveStatusCallback.onHandUpResult(isHandUp);
                            }
                        }
                    }
                });
            } else {
                mRtSdk.roomHanddown(false, new OnTaskRet() {
                    @Override
                    public void onTaskRet(boolean b, int i, String s) {
                        LogUtils.d("roomHanddown I = " + i);
                        if (b) {
                            if (CallbackManager.getInstance().interactiveStatusCallback != null) {
                                CallbackManager.getInstance().interactiveStatusCallback.onHandUpResult(isHandUp);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Opening is allowed only when the current user appears in mAskerModels; with no asker list or
     * no match, the request is dropped without any callback. Closing is always forwarded to the
     * SDK.
     */
    @Override
    public void onMicrophone(boolean open) {
        if (mRtSdk != null) {
            if (open) {
                //判断是否允许打开麦克风【可以通过举手审批、老师下麦生】
                boolean b = false;
                if (mAskerModels != null) {
                    for (AskerModel askerModel : mAskerModels) {
                        if (askerModel != null && mRtSdk.getSelfUserInfo() != null && mRtSdk.getSelfUserInfo().getUserId() == askerModel.UserId) {
                            b = true;
                            break;
                        }
                    }

                    if (b) {
                        mRtSdk.audioOpenMic(new OnTaskRet() {
                            @Override
                            public void onTaskRet(boolean b, int i, String s) {
                                LogUtils.d("audioOpenMic i = " + i);
                            }
                        });
                    }
                }
            } else {
                mRtSdk.audioCloseMic(new OnTaskRet() {
                    @Override
                    public void onTaskRet(boolean b, int i, String s) {
                        LogUtils.d("audioCloseMic i = " + i + " s = " + s + " b = " + b);
                    }
                });
            }
        }
    }

    @Override
    public void onSendPublishMessage(JSONObject jsonObject) {

    }

    @Override
    public void onInitSDKAllModuleResult(boolean b) {

    }

    @Override
    public void onInitAVManagerResult(boolean b, int i, String s) {

    }

    @Override
    public void onInitCourseManagerResult(boolean b, int i, String s) {

    }

    @Override
    public void onInitIMManagerResult(boolean b, int i, String s) {

    }

    /**
     * Returns null for all three sub-managers; this class handles AV, course and IM itself.
     */
    @Override
    public ClassroomBaseAVManager onGetAVManager() {
        return null;
    }

    @Override
    public ClassroomBaseCourseManager onGetCourseManager() {
        return null;
    }

    @Override
    public ClassroomBaseIMManager onGetIMManager() {
        return null;
    }

    /**
     * Drops the view references so the next join creates new views; only the local preview is
     * released explicitly, and the SDK instance is kept.
     */
    @Override
    public void onReleaseResource() {
        if (mTeacherVideoView != null) {
            mTeacherVideoView = null;
        }

        if (mLocalVideoView != null) {
            mLocalVideoView.release();
            mLocalVideoView = null;
        }

        if (mDocView != null) {
            mDocView = null;
        }

        if (mScreenShareVideoView != null) {
            mScreenShareVideoView = null;
        }
    }

    @Override
    public void onActivityResume() {

    }

    @Override
    public void onActivityPause() {

    }

    @Override
    public void onActivityDestroy() {

    }

    /**
     * Null until a successful join has created the courseware view.
     */
    @Override
    public View onGetCoursewareView() {
        return mDocView;
    }

    @Override
    public void onInitCoursewareViewHistory() {

    }

    /**
     * Maps only the two configured widths, using exact float equality against ResConfig: the small
     * width becomes LINE_SIZE.M and the large width LINE_SIZE.H. Any other value leaves the stroke
     * unchanged.
     */
    @Override
    public void onChangePenSize(float size) {
        if (mDocView != null) {
            if (size == ResConfig.getPenSmallStorkeWidth(mContext)) {
                mDocView.setStrokeWidth(LINE_SIZE.M);
            } else if (size == ResConfig.getPenLargeStorkeWidth(mContext)) {
                mDocView.setStrokeWidth(LINE_SIZE.H);
            }
        }
    }

    /**
     * Expects a hex colour without the leading #, for example "ff0000" becomes "#ff0000";
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse.
     */
    @Override
    public void onChangePenColor(String color) {
        if (mDocView != null) {
            mDocView.setPaintColor(Color.parseColor("#" + color));
        }
    }

    @Override
    public void onReloadCoursewareCurrentPage() {

    }

    @Override
    public void onSetDocGestureEnable(boolean enable) {

    }

    @Override
    public void onSetDocResetSize() {

    }

    /**
     * PEN switches immediately. ERASER and DELECT are posted to the view's queue and first set the
     * listener that supplies the erasing user id, which is 0 without self info. RECALL calls undo
     * with the current user's id.
     */
    @Override
    public void onPenOption(final PenOptionEnum penOptionEnum) {
        if (mDocView == null) {
            return;
        }
        switch (penOptionEnum) {
            case PEN:
                mDocView.setAnnoMakeType(DrawMode.PEN);
                break;
            case ERASER:
                mDocView.post(new Runnable() {
                    @Override
                    public void run() {
                        mDocView.setOnAnnoEraseUserIdListener(new OnAnnoEraseUserIdListener() {
                            @Override
                            public long getAnnoEraseUserId() {
                                if (mRtSdk != null && mRtSdk.getSelfUserInfo() != null) {
                                    return mRtSdk.getSelfUserInfo().getUserId();
                                }
                                return 0;
                            }
                        });
                        mDocView.setAnnoMakeType(DrawMode.ERASE);
                    }
                });
                break;
            case DELECT:
                mDocView.post(new Runnable() {
                    @Override
                    public void run() {
                        mDocView.setOnAnnoEraseUserIdListener(new OnAnnoEraseUserIdListener() {
                            @Override
                            public long getAnnoEraseUserId() {
                                if (mRtSdk != null && mRtSdk.getSelfUserInfo() != null) {
                                    return mRtSdk.getSelfUserInfo().getUserId();
                                }
                                return 0;
                            }
                        });
                        mDocView.setAnnoMakeType(DrawMode.ERASE_ALL);
                    }
                });
                break;
            case RECALL:
                if (mRtSdk != null && mRtSdk.getSelfUserInfo() != null) {
                    mDocView.undo(mRtSdk.getSelfUserInfo().getId());
                }
                break;
        }
    }

    @Override
    public void onSendChatMessage(String message, JSONArray us) {
        if (mRtSdk != null) {
            // The message carries the plain text, its rich-text form from ChatResource, and a
            // random UUID.
            final ChatMsg chatMsg = new ChatMsg(message, ChatResource.convertToSendRichText(message), 0, UUID.randomUUID().toString());
            mRtSdk.chatWithPublic(chatMsg, new OnTaskRet() {
                @Override
                public void onTaskRet(boolean result, int code, String s) {
                    LogUtils.d("chatWithPublic result =" + result + " code = " + code);
                    java.text.SimpleDateFormat formatter = new java.text.SimpleDateFormat("HH:mm:ss");
                    // The time comes from the outgoing message's timestamp and is formatted as in
                    // onChatMessage.
                    String time = formatter.format(chatMsg.getTimeStamp());

                    // The message is echoed to the chat listener only after the SDK reports that
                    // sending succeeded.
                    if (result) {
                        final ChatMsgModel chatMsgModel = new ChatMsgModel.ChatMsgModelBuilder()
                                .fromId("" + mRtSdk.getSelfUserInfo().getUserId())
                                .userId("" + mRtSdk.getSelfUserInfo().getUserId())
                                .userName(mRtSdk.getSelfUserInfo().getName())
                                .time(time)
                                .msg(message)
                                .build();
                        ThreadUtils.runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                if (CallbackManager.getInstance().chatCallback != null) {
                                    CallbackManager.getInstance().chatCallback.onMsgReceived(chatMsgModel, true);
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * True after a successful join or a running record state; false after the live ends.
     */
    @Override
    public boolean onGetLiveStatus() {
        return mLivaState;
    }

    @Override
    public boolean onGetSupportErrorReport() {
        return true;
    }

    @Override
    public List<String> onGetNetNodeList() {
        return mNetNodeList;
    }

    /**
     * Uploads the SDK diagnostic log with a fixed tag on a worker thread and shows the sent toast
     * right away, without waiting for the upload.
     */
    @Override
    public void onErrorReport() {
        try {
            ThreadUtils.runOnSubThread(new Runnable() {
                @Override
                public void run() {
                    GenseeLog.reportDiagonse(mContext, "demo-gensee-training-log", com.gensee.common.ServiceType.TRAINING, true);
                }
            });

            ToastUtils.getInstance().showInCenter(mContext.getResources().getString(R.string.error_report_has_been_sent));
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onGetSupportSwitchNetNode() {
        return true;
    }

    /**
     * Builds the node name list once from getIDCs and keeps both arrays for later calls. A
     * non-null callback gets onFinish even when no nodes were found and mNetNodeList stays null.
     */
    @Override
    public void onGetAllSwitchNetNode(final IClassroomNetNodeCallback iClassroomNetNodeCallback) {
        if (mNetNodeList == null) {
            if (mRtSdk != null) {
                if (mIDCInfos == null) {
                    mIDCInfos = mRtSdk.getIDCs();
                }

                if (mIDCInfos != null && mIDCInfos.length > 0) {
                    mNetNodeList = new ArrayList<>();
                    for (IDCInfo idcInfo : mIDCInfos) {
                        mNetNodeList.add(idcInfo.getName());
                    }
                }
            }
        }

        if (iClassroomNetNodeCallback != null) {
            iClassroomNetNodeCallback.onFinish();
        }
    }

    /**
     * index must fall within mIDCInfos, which is filled only by onGetAllSwitchNetNode; for
     * example, index 2 with three nodes selects the third node's id. An index out of range is
     * ignored.
     */
    @Override
    public void onSwitchNetNode(int index) {
        if (mIDCInfos != null && index >= 0 && index < mIDCInfos.length) {
            if (mRtSdk != null) {
                IDCInfo idcInfo = mIDCInfos[index];
                if (idcInfo != null) {
                    mRtSdk.setCurIDC(idcInfo.getId(), null);
                }
            }
        }
    }

    /**
     * Returns the name of the node whose id matches getCurIDC, ignoring case; it returns null when
     * none matches or the node list has not been loaded.
     */
    @Override
    public String onCurrentNetNodeName() {
        String idc = null;
        if (mRtSdk != null && mIDCInfos != null) {
            String curIdc = mRtSdk.getCurIDC();
            for (IDCInfo idcInfo : mIDCInfos) {
                if (idcInfo != null && idcInfo.getId().equalsIgnoreCase(curIdc)) {
                    idc = idcInfo.getName();
                    break;
                }
            }
        }
        return idc;
    }

    /**
     * Closes camera and microphone, ignoring any exception, then sends the leave request; the UI
     * gets the leave result through onRoomLeave reason 0. With no SDK, the leave is reported as
     * successful at once.
     */
    @Override
    public void onLeaveRoom() {
        if (mRtSdk != null) {
            try {
                mRtSdk.videoCloseCamera(null);
                mRtSdk.audioCloseMic(null);
            } catch (Exception e) {
            }

            mRtSdk.leave(false, new OnTaskRet() {
                @Override
                public void onTaskRet(boolean b, int i, String s) {

                }
            });
        } else {
            if (CallbackManager.getInstance().generalUICallback != null) {
                CallbackManager.getInstance().generalUICallback.onLeaveRoomResult(true, "");
            }
        }
    }

    /**
     * Drawing counts as allowed when the current user appears in mAskerModels, the same test
     * onMicrophone uses.
     */
    @Override
    public boolean onGetCurrentIsDraw() {
        boolean b = false;
        if (mAskerModels != null && mRtSdk != null && mRtSdk.getSelfUserInfo() != null) {
            for (AskerModel askerModel : mAskerModels) {
                if (askerModel != null && askerModel.UserId == mRtSdk.getSelfUserInfo().getUserId()) {
                    b = true;
                    break;
                }
            }
        }
        return b;
    }

    @Override
    public boolean onGetCurrentIsChatGag() {
        return false;
    }

    @Override
    public boolean onGetCurrentIsWhiteboard() {
        return false;
    }

    @Override
    public boolean onGetCurrentPublishStatus() {
        return false;
    }

    @Override
    public boolean onGetSupportAt() {
        return false;
    }

    @Override
    public void onSwitchScreenOrientation(int orientation) {
        try {
            if (mLocalVideoView != null) {
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mLocalVideoView.setOrientation(Configuration.ORIENTATION_PORTRAIT);
                } else {
                    mLocalVideoView.setOrientation(Configuration.ORIENTATION_LANDSCAPE);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public boolean onGetCurrentIsPlayVideo() {
        return false;
    }

    @Override
    public String getUserId() {
        return null;
    }

    @Override
    public boolean onGetCurrentIsScreenShare() {
        return mCurrentScreenShare;
    }

    @Override
    public boolean onGetTeacherCameraIsOpen() {
        return mTeacherOpenCamera;
    }

    /**
     * Returns false with no enter model, true when there are no class settings, and otherwise the
     * ClassTip setting.
     */
    @Override
    public boolean onGetIsRequestAvaterAndGenser() {
        if (mClassroomEnterModel != null) {
            if (mClassroomEnterModel.ClassSetting != null) {
                return mClassroomEnterModel.ClassSetting.ClassTip;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    public int onGetPlatformType() {
        return 101;
    }

    @Override
    public boolean onGetCameraStatus() {
        return false;
    }

    @Override
    public ClassroomEnterModel onGetEnterClassData() {
        return null;
    }

    @Override
    public void onLeaveAndJoinRoom() {

    }

    @Override
    public void onUnServerReConnect() {

    }

    /**
     * Maps RtComp error codes to localized strings; for example, -101 gives over_time and 4 gives
     * the password error string. Codes not listed give an empty string.
     */
    private String getReasonByErrCode(int errCode) {
        String reason = "";
        switch (errCode) {
            case 0:
                reason = mContext.getResources().getString(R.string.room_not_exist);
                break;
            case -100:
                reason = mContext.getResources().getString(R.string.ip_incorrect);
                break;
            case -101:
                reason = mContext.getResources().getString(R.string.over_time);
                break;
            case -102:
                reason = mContext.getResources().getString(R.string.unkonw_error);
                break;
            case -103:
                reason = mContext.getResources().getString(R.string.site_unavailable);
                break;
            case -104:
                reason = mContext.getResources().getString(R.string.no_network);
                break;
            case -105:
                reason = mContext.getResources().getString(R.string.data_expired);
                break;
            case -106:
                reason = mContext.getResources().getString(R.string.service_incorrect);
                break;
            case -107:
                reason = mContext.getResources().getString(R.string.parameter_incorrect);
                break;
            case -108:
                reason = mContext.getResources().getString(R.string.third_certification_failed);
                break;
            case -109:
                reason = mContext.getResources().getString(R.string.network_anomaly);
                break;
            case 3:
                reason = mContext.getResources().getString(R.string.live_id_incorrect);
                break;
            case 4:
                reason = mContext.getResources().getString(R.string.gensee_password_error);
                break;
            case 5:
                reason = mContext.getResources().getString(R.string.username_or_password_error);
                break;
            case 6:
                reason = mContext.getResources().getString(R.string.live_not_start_or_expired);
                break;
            case 7:
                reason = mContext.getResources().getString(R.string.support_web_only);
                break;
            case 8:
                reason = mContext.getResources().getString(R.string.live_room_unavailable);
                break;
            case 11:
                reason = mContext.getResources().getString(R.string.expired);
                break;
            case 12:
                reason = mContext.getResources().getString(R.string.not_enough_authorization);
                break;
            case 13:
                reason = mContext.getResources().getString(R.string.too_early);
                break;
            case -1:
                reason = mContext.getResources().getString(R.string.data_format_incorrect_check_network_parameters);
                break;
        }
        return reason;
    }

    @Override
    public View onGetMediaView() {
        return null;
    }

    /**
     * Sets audio source 1 on the audio engine for a fixed list of device models, each matched as a
     * substring of Build.MODEL with and without spaces. Other models keep the engine's default,
     * and any exception is ignored.
     */
    public void setSpecificModelAudioParams() {
        try {
            if (!TextUtils.isEmpty(Build.MODEL)) {
                if (Build.MODEL.contains("MI 9 SE") || Build.MODEL.contains("MI9SE")
                        || Build.MODEL.contains("vivo X27") || Build.MODEL.contains("vivoX27")
                        || Build.MODEL.contains("SM-G9500") || Build.MODEL.contains("SMG9500")
                        || Build.MODEL.contains("Coolpad 5380CA") || Build.MODEL.contains("Coolpad5380CA")
                        || Build.MODEL.contains("V1838A") || Build.MODEL.contains("v1838a")
                        || Build.MODEL.contains("vivo NEX S") || Build.MODEL.contains("vivoNEXS")) {
                    AudioManagerAndroid.setAudioSource(1);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Reports that the user may reload courseware.
     */
    @Override
    public boolean onUserReloadCoursewareEnable() {
        return true;
    }
}
