/*
 * Bridges a live-classroom SDK's chat, room, user-list, kick-out and broadcast events to the app's
 * UI callbacks in CallbackManager, and keeps this user's device and gag state in
 * mSDKManager.mDeviceStatusModel current. init attaches listeners to three SDK singletons and
 * onRelease detaches them, while many handlers post their UI work to the main thread through
 * ThreadUtils. After onConnect arms a one-shot flag, the next user-list update builds the
 * classmate list, refreshes teacher tips and hand-up state, and fetches device status from the
 * server. That response may reopen local devices or rebuild the status from permissions and
 * broadcast it. Live and historical chat text is HTML-decoded, parsed as JSON and sorted by its
 * publish value before becoming ChatMsgModel objects, and mPassiveOutClass links the kick-out
 * handlers to the disconnect handler so a forced exit does not trigger a rejoin.
 */
package com.dorletro.platform.platform.bokecc;

import android.Manifest;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.bokecc.sskt.base.CCAtlasClient;
import com.bokecc.sskt.base.bean.CCUser;
import com.bokecc.sskt.base.bean.CCUserRoomStatus;
import com.bokecc.sskt.base.bean.ChatMsg;
import com.bokecc.sskt.base.bean.ChatMsgHistory;
import com.bokecc.sskt.base.bean.ChatPublic;
import com.bokecc.sskt.base.callback.OnPublishMessageListener;
import com.bokecc.sskt.base.callback.OnServerListener;
import com.bokecc.sskt.base.callback.OnUserRoomStatus;
import com.example.ccbarleylibrary.CCBarLeyManager;
import com.example.ccchatlibrary.CCChatCallBack;
import com.example.ccchatlibrary.CCChatManager;
import com.dorletro.platform.R;
import com.dorletro.platform.manager.PermissionsManager;
import com.dorletro.platform.model.ChatMsgModel;
import com.dorletro.platform.model.ClassmateListSortWeightEnum;
import com.dorletro.platform.model.ClassmateModel;
import com.dorletro.platform.model.DeviceStatusEnum;
import com.dorletro.platform.model.DeviceStatusModel;
import com.dorletro.platform.model.GapTypeEnum;
import com.dorletro.platform.model.GenderEnum;
import com.dorletro.platform.model.IdentityEnum;
import com.dorletro.platform.model.MessageTypeEnum;
import com.dorletro.platform.model.MsgATInfoModel;
import com.dorletro.platform.model.PlatformActionEnum;
import com.dorletro.platform.model.UserAvaterAndGenderModel;
import com.dorletro.platform.platform.base.ClassroomBaseIMManager;
import com.dorletro.platform.platform.bokecc.request.CCGetDeviceStatusApi;
import com.dorletro.platform.platform.publics.CallbackManager;
import com.dorletro.platform.utils.LoggerUtils;
import com.dorletro.platform.utils.NetUtils;
import com.syvaNo.json.GsonInstance;
import com.syvaNo.util.LogUtils;
import com.syvaNo.util.ThreadUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Three pieces of mutable state are shared across SDK callbacks: mPassiveOutClass, mIsFirstConnect
 * and continuityFilterChatCount. They are written both directly inside SDK callbacks and inside
 * runnables posted to the main thread, with no locking.
 */
public class BokeCCIMManager extends ClassroomBaseIMManager {

    // 被踢出或被挤下线时置为 true
    private boolean mPassiveOutClass;
    /**
     * True until the first server device-status response has been handled, and cleared at the end
     * of each response, so the branches guarded by it call initDeviceStatus only on the first
     * response after construction.
     */
    private boolean mIsFirstConnect = true;
    /**
     * Counts consecutive own messages that the SDK flagged with filterChat 1; an own message with
     * filterChat 0 resets it, and reaching 10 both resets it and triggers a local gag.
     */
    private int continuityFilterChatCount = 0;

    /**
     * Taken from the SDK singleton in init and nulled in onRelease; every use here checks for
     * null, so a late call after release does nothing.
     */
    private CCChatManager mCCChatManager;
    /**
     * Has the same lifetime as the chat manager; it supplies the user list, room id, live state
     * and live start time, and is used to leave the room after a kick.
     */
    private CCAtlasClient mCCAtlasClient;
    /**
     * Used only to register and clear the user-list and kick-out listeners.
     */
    private CCBarLeyManager mCCBarLeyManager;
    /**
     * Created lazily by initGetDeviceStatusApi and reused for every server fetch; onRelease drops
     * it, so the next fetch builds a new one.
     */
    private CCGetDeviceStatusApi mGetDeviceStatusApi;

    /**
     * super.init runs first, then each listener field is attached to its SDK singleton before
     * onInitSucceed is reported, so events that arrive once the caller proceeds already find a
     * handler.
     */
    @Override
    public void init(Context context) {
        super.init(context);

        mCCChatManager = CCChatManager.getInstance();
        mCCChatManager.setOnGagListener(mOnGagListener);
        mCCChatManager.setOnChatListener(mOnChatListener);
        mCCAtlasClient = CCAtlasClient.getInstance();
        mCCAtlasClient.setOnServerListener(mOnServerListener);
        mCCAtlasClient.setOnUserRoomStatus(mOnUserRoomStatus);
        mCCAtlasClient.setOnPublishMessageListener(mOnPublishMessageListener);
        mCCBarLeyManager = CCBarLeyManager.getInstance();
        mCCBarLeyManager.setOnUserListUpdateListener(mOnUserListUpdateListener);
        mCCBarLeyManager.setOnKickOutListener(mOnKickOutListener);

        onInitSucceed();
    }

    /**
     * History is requested only after the base join handling has run; the reply arrives
     * asynchronously in mChatHistoryCallback, which builds the models on a worker thread.
     */
    @Override
    public void onJoinRoomSuccess() {
        super.onJoinRoomSuccess();

        // 获取聊天消息记录
        if (mCCChatManager != null)
            mCCChatManager.getChatHistory(mChatHistoryCallback);
    }

    /**
     * Listeners are cleared on the singletons before the references are dropped, because the
     * singletons outlive this object and would otherwise keep calling its handlers and holding it
     * in memory.
     */
    @Override
    public void onRelease() {
        super.onRelease();

        if (mCCChatManager != null) {
            mCCChatManager.setOnGagListener(null);
            mCCChatManager.setOnChatListener(null);
        }
        if (mCCAtlasClient != null) {
            mCCAtlasClient.setOnServerListener(null);
            mCCAtlasClient.setOnUserRoomStatus(null);
            mCCAtlasClient.setOnPublishMessageListener(null);
        }
        if (mCCBarLeyManager != null) {
            mCCBarLeyManager.setOnUserListUpdateListener(null);
            mCCBarLeyManager.setOnKickOutListener(null);
        }

        this.mCCChatManager = null;
        this.mCCAtlasClient = null;
        this.mCCBarLeyManager = null;
        this.mGetDeviceStatusApi = null;
    }

    /**
     * True when either the whole room or this user alone is gagged; for example isRoomGag false
     * and isGag true gives true. Before init or after release it defers to the base class.
     */
    @Override
    public boolean onGetIsGap() {
        if (mCCChatManager != null) {
            return mCCChatManager.isRoomGag() || mCCChatManager.isGag();
        }

        return super.onGetIsGap();
    }

    @Override
    public boolean onGetSupportAt() {
        return true;
    }

    /**
     * Empty or null content is never sent, yet the base implementation still runs and its result
     * is returned in every case.
     */
    @Override
    public String onSendMsg(String content, JSONArray uss) {
        LoggerUtils.d(TAG + " onSendMsg msg = " + content + ",atJsonArray = " + uss);

        if (!TextUtils.isEmpty(content) && mCCChatManager != null) {
            mCCChatManager.sendMsg(getSendMessageJson(content, uss));
        }

        return super.onSendMsg(content, uss);
    }

    /**
     * Produces the outgoing payload; for "hi" with one mention it yields something like
     * {"msg":"hi","publish":1,"us":[...]}. Publish 1 is neither 0 nor 2, so receivers display it,
     * and a null uss leaves out the "us" key because org.json removes a key put with null.
     */
    private String getSendMessageJson(String content, JSONArray uss){
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("msg", content);
            jsonObject.put("publish", 1);
            jsonObject.put("us", uss);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LoggerUtils.d("getSendMessageJson return = " + jsonObject.toString());
        return jsonObject.toString();
    }

    /**
     * 获取上次设置的个人设备状态
     */
    public void initGetDeviceStatusApi() {
        // The callback object is built once and reused; each server response delivers a map from
        // user id to DeviceStatusModel.
        if (mGetDeviceStatusApi == null) {
            mGetDeviceStatusApi = new CCGetDeviceStatusApi() {
                @Override
                public void onGetDeviceStatus(Map<String, DeviceStatusModel> map) {
                    // Nothing is cached or changed once the SDK manager has been released.
                    if (mSDKManager == null) {
                        return;
                    }
                    // The whole server map is stored before any branch runs, including the entries
                    // for other users.
                    BokeCCBizUtil.getInstance().setServerDeviceStatusModels(map);

                    String userid = mSDKManager.getUserId();
                    LogUtils.d("initGetDeviceStatusApi map = " + map);
                    // Chooses how to restore this user's devices. A null or empty map, or a map
                    // without this user, rebuilds the status from permissions. An entry with
                    // camera or mc in use reopens devices when already publishing. An entry with
                    // neither in use rebuilds only on the first response.
                    if (map != null && map.size() > 0) {
                        if (map.containsKey(userid) && map.get(userid) != null) {
                            DeviceStatusModel model = map.get(userid);

                            if (model != null) {
                                // 设置设备信息
                                mSDKManager.mDeviceStatusModel = model;
                                // Example: camera equal to the USE code and mc not equal to it
                                // gives onOpenLocalDevice(true, false) when publishing; the server
                                // model has already replaced the local one at this point.
                                if ((model.camera == DeviceStatusEnum.USE.getCode()
                                        || model.mc == DeviceStatusEnum.USE.getCode())) {
                                    // 发流之后，打开设备
                                    if (mBaseAVManager != null) {
                                        LoggerUtils.d("onGetCurrentPublishStatus = " + mBaseAVManager.onGetCurrentPublishStatus());
                                        // When the stream is not yet published the devices are not
                                        // opened; instead initDeviceStatus resets camera and mc to
                                        // NO_USE or NO_HAVE from permissions, overwriting the
                                        // restored values.
                                        if (mBaseAVManager.onGetCurrentPublishStatus()) {
                                            mBaseAVManager.onOpenLocalDevice(model.camera == DeviceStatusEnum.USE.getCode()
                                                    , model.mc == DeviceStatusEnum.USE.getCode()); // 设备投入使用，自动打开设备
                                        } else {
                                            initDeviceStatus();
                                        }
                                    }
                                } else {
                                    // 第一次进来需要初始化设备状态
                                    if (mIsFirstConnect)
                                        initDeviceStatus();
                                }
                            } else {
                                if (mIsFirstConnect)
                                    initDeviceStatus();
                            }
                        } else {
                            // Unlike the branches with an entry present, a missing own entry
                            // rebuilds the status on every response, not only the first.
                            initDeviceStatus();
                        }

                        // Each entry, this user's included, is pushed into the per-user status
                        // store so the other users' states follow the server.
                        for (Map.Entry<String, DeviceStatusModel> entry : map.entrySet()) {
                            String userId = entry.getKey();
                            DeviceStatusModel status = entry.getValue();
                            BokeCCBizUtil.getInstance().updateUserDeviceStatus(userId, status);
                        }
                    } else {
                        // A null or empty map always rebuilds the local status and skips the
                        // per-user update loop.
                        initDeviceStatus();
                    }

                    // Cleared after every branch, so later responses no longer take the first-time
                    // rebuilds.
                    mIsFirstConnect = false;
                }
            };
        }
    }

    /**
     * Rebuilds this user's status from the gag state and permissions, then asks for camera, audio
     * and storage permissions. The status is recomputed and broadcast only from onDo; the success
     * and failure callbacks do nothing. It writes into the existing mSDKManager.mDeviceStatusModel
     * and returns early while there is no context or SDK manager.
     */
    public void initDeviceStatus() {
        LoggerUtils.d("initDeviceStatus");

        if (mContext == null || mSDKManager == null) {
            return;
        }

        // Chat is allowed exactly when onGetIsGap reports no gag.
        mSDKManager.mDeviceStatusModel.chat = !onGetIsGap();
        // A granted permission maps to NO_USE and a missing one to NO_HAVE, so this method never
        // marks a device as in use.
        mSDKManager.mDeviceStatusModel.camera = (getHasCameraPermission() ? DeviceStatusEnum.NO_USE : DeviceStatusEnum.NO_HAVE).getCode();
        mSDKManager.mDeviceStatusModel.mc = (getHasMicPermission() ? DeviceStatusEnum.NO_USE : DeviceStatusEnum.NO_HAVE).getCode();
        mSDKManager.requestPermission(new PermissionsManager.OnCheckPermissionsCallback() {
                                          @Override
                                          public void onPermissionsSuccess() {

                                          }

                                          @Override
                                          public void onDo() {
                                              // Recomputed because the permission request may have
                                              // changed what is granted since the first pass
                                              // above.
                                              mSDKManager.mDeviceStatusModel.camera = (getHasCameraPermission() ? DeviceStatusEnum.NO_USE : DeviceStatusEnum.NO_HAVE).getCode();
                                              mSDKManager.mDeviceStatusModel.mc = (getHasMicPermission() ? DeviceStatusEnum.NO_USE : DeviceStatusEnum.NO_HAVE).getCode();
                                              // The status is sent to the room only after both
                                              // device fields have been recomputed.
                                              BokeCCBizUtil.getInstance().sendDeviceStatus();
                                          }

                                          @Override
                                          public void onPermissionsFailed(boolean isNeverRemind) {

                                          }
                                      }, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 初始化聊天室人员列表
     */
    private void initUserListToClassmateFragment() {
        // Converts the SDK's current user list into classmate models and hands the full list to
        // the classmate UI before any avatar requests start.
        LoggerUtils.d("initUserListToClassmateFragment");

        if (mCCAtlasClient != null) {
            ArrayList<CCUser> userList = mCCAtlasClient.getUserList();
            List<ClassmateModel> classmateModels = BokeCCBizUtil.getInstance().getClassmateModels(userList);

            if (classmateModels != null) {
                if (CallbackManager.getInstance().classmateCallback != null) {
                    CallbackManager.getInstance().classmateCallback.onInitAllUser(classmateModels, true);
                }
                // Users already reported as having avatar and gender are skipped; a request goes
                // out only for the rest.
                for (ClassmateModel model : classmateModels) {
                    if (model != null) {
                        if (!BokeCCBizUtil.getInstance().getHasAvaterAndGender(model.userId)) {
                            BokeCCBizUtil.getInstance().requestUserAvaterAndGender(model.userId);
                        }
                    }
                }
            }
        }
    }

    /**
     * 从服务器获取设备信息
     */
    public void getDevicestatusFormServer() {
        // initGetDeviceStatusApi ensures the API object exists before execute. The request is
        // keyed by the current room id, and nothing is fetched without an atlas client.
        LoggerUtils.d("getDevicestatusFormServer");

        initGetDeviceStatusApi();
        if (mCCAtlasClient != null) {
            mGetDeviceStatusApi.execute(mContext, mCCAtlasClient.getRoomId());
        }
    }

    /**************************************************************************************
     * BokeCC 回调
     ***************************************************************************************/

    /**
     * 用户被踢出房间
     */
    private CCBarLeyManager.OnKickOutListener mOnKickOutListener = new CCBarLeyManager.OnKickOutListener() {
        // UI teardown is posted to the main thread, while mPassiveOutClass is set directly in this
        // callback, so a later onDisconnect treats the exit as forced and does not rejoin.
        @Override
        public void onKickOut() {
            /**
             * 被踢出房间
             */
            LoggerUtils.d("OnKickOutListener.onKickOut");

            // Runs in a fixed order: the local view is removed and the microphone result reported
            // as false before the kick notice, and only then is the room left.
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (CallbackManager.getInstance().generalUICallback != null) {
                        CallbackManager.getInstance().generalUICallback.onRemoveLocalView(); // 移除当前界面
                    }
                    if (CallbackManager.getInstance().interactiveStatusCallback != null) {
                        CallbackManager.getInstance().interactiveStatusCallback.onMicrophoneResult(false);
                    }
                    if (CallbackManager.getInstance().generalUICallback != null) {
                        CallbackManager.getInstance().generalUICallback.onKickOut();
                    }
                    if (mCCAtlasClient != null)
                        mCCAtlasClient.leave(null);
                }
            });
            // Read and reset by the onDisconnect handler.
            mPassiveOutClass = true;
        }

        // Same teardown as onKickOut, here for a login from another client, except that the UI is
        // told onSqueezeOut instead of onKickOut.
        @Override
        public void onForceOut() {
            /**
             * 其他client 重复登录，踢退
             */
            LoggerUtils.d("OnKickOutListener.onForceOut");
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (CallbackManager.getInstance().generalUICallback != null) {
                        CallbackManager.getInstance().generalUICallback.onRemoveLocalView(); // 移除当前界面
                    }
                    if (CallbackManager.getInstance().interactiveStatusCallback != null) {
                        CallbackManager.getInstance().interactiveStatusCallback.onMicrophoneResult(false);
                    }
                    if (CallbackManager.getInstance().generalUICallback != null) {
                        CallbackManager.getInstance().generalUICallback.onSqueezeOut();
                    }
                    if (mCCAtlasClient != null)
                        mCCAtlasClient.leave(null);
                }
            });
            mPassiveOutClass = true;
        }
    };

    private OnServerListener mOnServerListener = new OnServerListener() {
        // Hides the loading view and arms mCanEnterUserListUpdateListener, which lets the next
        // user-list update run the one-time classmate, tip, hand-up and device-status setup. These
        // UI calls run directly on the calling thread rather than being posted.
        @Override
        public void onConnect() {
            /**
             * 进入房间，与服务器连接成功时回调该方法
             */
            LoggerUtils.d("OnServerListener.onConnect " + (mCCAtlasClient != null ? mCCAtlasClient.getUserList() : null));

            if (CallbackManager.getInstance().generalUICallback != null) {
                CallbackManager.getInstance().generalUICallback.onFinishLoading();
            }
            // 标识可以刷新人员列表了
            BokeCCBizUtil.getInstance().mCanEnterUserListUpdateListener = true;
        }

        // Only hides loading; it does not re-arm the one-time user-list setup that onConnect
        // enables.
        @Override
        public void onReconnect() {
            /**
             * 断网重连成功后，将触发该方法
             */
            LoggerUtils.d("OnServerListener.onReconnect");

            if (CallbackManager.getInstance().generalUICallback != null) {
                CallbackManager.getInstance().generalUICallback.onFinishLoading();
            }
        }

        // Shows loading while the SDK retries; onReconnect or onConnect hides it again.
        @Override
        public void onReconnecting() {
            /**
             * 断网后，SDK 内部正进行断网重连操作时，将触发该方法
             */
            LoggerUtils.d("OnServerListener.onReconnecting");

            if (CallbackManager.getInstance().generalUICallback != null) {
                CallbackManager.getInstance().generalUICallback.onShowLoading();
            }
        }

        // Only the overload that takes an error code reacts to a disconnect.
        @Override
        public void onDisconnect() {
        }

        // The error code is only logged; the recovery path is chosen from mPassiveOutClass and the
        // network state.
        @Override
        public void onDisconnect(int err) {
            /**
             * 和服务器失去连接时回调
             */
            LoggerUtils.d("OnServerListener.onDisconnect status = " + err);

            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The local camera and microphone are closed before any view is removed.
                    if (mBaseAVManager != null) {
                        // 移除音视频渲染
                        mBaseAVManager.onOpenLocalCamera(false); // 关闭摄像头
                        mBaseAVManager.onOpenLocalMic(false); // 关闭麦克风
                    }

                    // 移除关闭老师摄像头
                    if (CallbackManager.getInstance().remoteVideoCallback != null) {
                        CallbackManager.getInstance().remoteVideoCallback.onRemoveRemoteView();
                    }

                    if (CallbackManager.getInstance().generalUICallback != null) {
                        CallbackManager.getInstance().generalUICallback.onRemoveLocalView();
                    }

                    // Pen and screen-share states are reset. Inserted media is paused and its
                    // video and audio flags cleared only when it was playing, and all of this
                    // needs a courseCallback.
                    if (CallbackManager.getInstance().courseCallback != null) {
                        CallbackManager.getInstance().courseCallback.onSetPenStatus(false);
                        CallbackManager.getInstance().courseCallback.onSetScreenShareStatus(false);

                        if (mBaseAVManager != null) {
                            if (mBaseAVManager.onGetCurrentInsertMediaPlaying()) {
                                mBaseAVManager.onInsertMediaPause();
                                CallbackManager.getInstance().courseCallback.onSetInsertMediaStatus(false);
                                CallbackManager.getInstance().courseCallback.onSetInsertAudioStatus(false);
                            }
                        }
                    }

                    // Picks the recovery. After a kick or forced login it only hides loading. With
                    // a network connection it leaves and rejoins through the SDK manager. With no
                    // network it hides loading and reports an error. When generalUICallback is
                    // null none of this runs and mPassiveOutClass keeps its value.
                    if (CallbackManager.getInstance().generalUICallback != null) {
                        // 被踢出
                        if (mPassiveOutClass) {
                            CallbackManager.getInstance().generalUICallback.onFinishLoading();
                        } else if (NetUtils.isConnected(mContext)) {
                            // 重连
                            mSDKManager.onLeaveAndJoinRoom();
                        } else {
                            // 无网络，提示错误
                            CallbackManager.getInstance().generalUICallback.onFinishLoading();
                            CallbackManager.getInstance().generalUICallback.onError(-5, -5, true);
                        }

                        // Reset so that a later disconnect is handled as an ordinary drop again.
                        mPassiveOutClass = false;
                    }
                }
            });
        }

        @Override
        public void onReconnectFailed() {
            /**
             * 服务器断线重连失败
             */
        }
    };

    /**
     * 禁言回调监听
     */
    private CCChatManager.OnGagListener mOnGagListener = new CCChatManager.OnGagListener() {
        // Stores the room-wide permission in the chat field and tells the UI this user is gagged
        // when chat is not allowed; for example isAllowChat false gives onChatGagMyself(true,
        // TEACHER). Unlike onChatGagOne, it does not send the device status.
        @Override
        public void onChatGagAll(boolean isAllowChat) {
            LoggerUtils.d("OnGagListener.onChatGagAll isAllowChat = " + isAllowChat);

            if (mSDKManager != null && mSDKManager.mDeviceStatusModel != null) {
                mSDKManager.mDeviceStatusModel.chat = isAllowChat;

                ThreadUtils.runOnMainThread(new Runnable(){
                    @Override
                    public void run() {
                        if (CallbackManager.getInstance().chatCallback != null) {
                            CallbackManager.getInstance().chatCallback.onChatGagMyself(!isAllowChat, GapTypeEnum.TEACHER);
                        }
                    }
                });
            }
        }

        // Only a gag aimed at this user's id changes anything; gags for other users are ignored.
        // After updating the chat field it also sends the device status.
        @Override
        public void onChatGagOne(String userId, boolean isAllowChat) {
            LoggerUtils.d("OnGagListener.onChatGagOne userId = " + userId + ",isAllowChat = " + isAllowChat);

            if (userId != null && userId.equals(mSDKManager.getUserId())) { // 禁言自己
                if (mSDKManager != null && mSDKManager.mDeviceStatusModel != null) {
                    mSDKManager.mDeviceStatusModel.chat = isAllowChat;
                    ThreadUtils.runOnMainThread(new Runnable(){
                        @Override
                        public void run() {
                            if (CallbackManager.getInstance().chatCallback != null) {
                                CallbackManager.getInstance().chatCallback.onChatGagMyself(!isAllowChat, GapTypeEnum.TEACHER);
                            }
                        }
                    });

                    BokeCCBizUtil.getInstance().sendDeviceStatus();
                }
            }
        }
    };

    /**
     * 接受聊天信息回调监听
     */
    private CCChatManager.OnChatListener mOnChatListener = new CCChatManager.OnChatListener() {
        // Turns a received message into a ChatMsgModel in order: decode HTML, parse the JSON
        // payload, drop signalling, turn likes into an action, map the sender role, pick avatar
        // and gender, count filtered own messages, then deliver on the main thread.
        @Override
        public void onReceived(CCUser from, ChatMsg msg, boolean self) {
            /**
             * 接收聊天信息（文本和图片）
             */
            LoggerUtils.d("OnChatListener.onReceived from = " + from + " userid = "
                    + (from == null ? null : from.getUserId()) + " msg = "
                    + (msg == null ? null : msg.getMsg()) + " self = " + self);

            // Messages without a sender or body, or arriving after release, are dropped.
            if (from == null || msg == null || mSDKManager == null) {
                return;
            }

            // Html.fromHtml decodes entities, so a body such as {&quot;msg&quot;:&quot;hi&quot;}
            // becomes {"msg":"hi"} and can be parsed as JSON below; the decoded text replaces the
            // body on msg itself.
            Spanned spanned = Html.fromHtml(msg.getMsg());
            if (spanned != null) {
                msg.setMsg(spanned.toString());
            }

            // Everything after this point, including the filtered-message count, happens only
            // while a chat callback is registered.
            if (CallbackManager.getInstance().chatCallback != null) {
                MsgATInfoModel msgATInfoModel;

                try {
                    // A body that is not a JSON object makes Gson throw, and the message is
                    // dropped entirely.
                    msgATInfoModel = GsonInstance.getGson().fromJson(msg.getMsg(), MsgATInfoModel.class);
                } catch (Exception e){
                    e.printStackTrace();
                    return;
                }

                // A null parse result wraps the decoded text in a new MsgATInfoModel so the rest
                // of the path still has a payload.
                if (msgATInfoModel == null) {
                    msgATInfoModel = new MsgATInfoModel();
                    msgATInfoModel.msg = msg.getMsg();
                }
                else if (msgATInfoModel.publish == 0) { // 不显示消息，用来传递一些信令消息
                    return;
                }
                else if (msgATInfoModel.publish == 2) { // 点赞信息
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (CallbackManager.getInstance().courseCallback != null) {
                                CallbackManager.getInstance().courseCallback.onAction(PlatformActionEnum.LIKE, null);
                            }
                        }
                    });
                    return;
                }

                // Role code 0 maps to teacher, 4 to assistant and any other value to student; the
                // history callback uses the same mapping.
                IdentityEnum identityEnum = IdentityEnum.STUDENT;
                if (from.getUserRole() == 0) {
                    identityEnum = IdentityEnum.TEACHER;
                } else if (from.getUserRole() == 4) {
                    identityEnum = IdentityEnum.ASSISTANT;
                }

                // The SDK avatar is the default; it is replaced, together with the gender, only
                // when a cached model exists.
                String avatar = from.getUserAvatar();
                GenderEnum gender = null;
                if (BokeCCBizUtil.getInstance().getHasAvaterAndGender(from.getUserId())) {
                    UserAvaterAndGenderModel model = BokeCCBizUtil.getInstance().getAvaterAndGenderModel(from.getUserId());
                    if (model != null) {
                        avatar = model.Photo;
                        gender = GenderEnum.getGenderEnum(model.SexType);
                    }
                }

                // 自己连续发送 10 条含过滤词的消息时，本地禁言
                if (self) {
                    // Example: nine flagged own messages, one clean one, then ten flagged ones
                    // trigger the local gag only at the tenth of the last run. filterChat values
                    // other than 0 and 1 leave the count unchanged.
                    if (msg.getFilterChat() == 0) {
                        continuityFilterChatCount = 0;
                    } else if (msg.getFilterChat() == 1) {
                        continuityFilterChatCount += 1;
                        if (continuityFilterChatCount >= 10) {
                            continuityFilterChatCount = 0;

                            // 禁言自己
                            ThreadUtils.runOnMainThread(new Runnable(){
                                @Override
                                public void run() {
                                    if (CallbackManager.getInstance().chatCallback != null) {
                                        CallbackManager.getInstance().chatCallback.onChatGagMyself(true, GapTypeEnum.LOCAL);
                                    }
                                }
                            });
                        }
                    }
                }

                // Type 0 is text and any other type an image, and a flagged body is shown as ***
                // instead of its text. userId carries this user's id while fromId carries the
                // sender's.
                final ChatMsgModel chatMsgModel = new ChatMsgModel.ChatMsgModelBuilder()
                        .msgType(msg.getType() == 0 ? MessageTypeEnum.TEXT : MessageTypeEnum.IMAGE)
                        .userName(from.getUserName())
                        .fromId(from.getUserId())
                        .msg(msg.getFilterChat() == 0 ? msgATInfoModel.msg : "***") // 如果是过滤词，显示***
                        .time(msg.getTime())
                        .avater(avatar)
                        .gender(gender)
                        .identity(identityEnum)
                        .userId(mSDKManager.getUserId())
                        .build();
                // The mention list and publish value are copied from the payload onto the built
                // model.
                if (msgATInfoModel != null) {
                    chatMsgModel.us = msgATInfoModel.us;
                    chatMsgModel.pubilc = msgATInfoModel.publish;
                }
                // After delivery, the sender's avatar and gender are requested when none is
                // cached.
                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (CallbackManager.getInstance().chatCallback != null) {
                            CallbackManager.getInstance().chatCallback.onMsgReceived(chatMsgModel, self);
                        }

                        if (!BokeCCBizUtil.getInstance().getHasAvaterAndGender(from.getUserId())
                                || BokeCCBizUtil.getInstance().getAvaterAndGenderModel(from.getUserId()) == null) {
                            BokeCCBizUtil.getInstance().requestUserAvaterAndGender(from.getUserId());
                        }
                    }
                });
            }
        }

        // Chat errors are only logged.
        @Override
        public void onError(String msg) {
            /**
             * 聊天异常回调
             */
            LoggerUtils.d("OnChatListener.onError msg = " + msg);
        }
    };

    /**
     * 初始化聊天历史记录回调
     */
    private CCChatCallBack<ChatMsgHistory> mChatHistoryCallback = new CCChatCallBack<ChatMsgHistory>() {
        @Override
        public void onFailure(String msg) {
            /**
             * 失败回调
             */
            LoggerUtils.d("CCChatCallBack.onFailure msg = " + msg);
        }

        // The history list is converted on a worker thread and handed to the UI on the main
        // thread. Nothing is delivered when the history, its list or the atlas client is null, or
        // after release.
        @Override
        public void onSuccess(final ChatMsgHistory chatMsgHistory) {
            /**
             * 成功回调
             */
            LoggerUtils.d("CCChatCallBack.onSuccess chatMsgHistory = " + chatMsgHistory);

            ThreadUtils.runOnSubThread(new Runnable() {
                @Override
                public void run() {
                    if (mCCAtlasClient != null && chatMsgHistory != null) {
                        if (mSDKManager == null)
                            return;

                        final List<ChatPublic> list = chatMsgHistory.getChatHistoryData();
                        if (list != null) {
                            final List<ChatMsgModel> result = new ArrayList<>();
                            // Null entries and entries without a message are skipped without
                            // affecting the rest.
                            for (ChatPublic chatPublic : list) {
                                if (chatPublic != null) {
                                    if (chatPublic.getMsg() != null) {
                                        ChatMsg chatMsg = chatPublic.getMsg();
                                        Spanned spanned = Html.fromHtml(chatMsg.getMsg());
                                        if (spanned != null) {
                                            chatMsg.setMsg(spanned.toString());
                                        }

                                        MsgATInfoModel msgATInfoModel;
                                        try {
                                            // Parsing matches live messages, but a parse failure
                                            // here skips only that entry.
                                            msgATInfoModel = GsonInstance.getGson().fromJson(chatMsg.getMsg(), MsgATInfoModel.class);
                                        } catch (Exception e){
                                            e.printStackTrace();
                                            continue;
                                        }

                                        if (msgATInfoModel == null) {
                                            msgATInfoModel = new MsgATInfoModel();
                                            msgATInfoModel.msg = chatMsg.getMsg();
                                        }
                                        else if (msgATInfoModel.publish == 0) { // 不显示消息，用来传递一些信令消息
                                            continue;
                                        } else if (msgATInfoModel.publish == 2) { // 点赞信息
                                            continue;
                                        }

                                        IdentityEnum identityEnum = IdentityEnum.STUDENT;
                                        if (chatPublic.getFrom().getUserRole() == 0) {
                                            identityEnum = IdentityEnum.TEACHER;
                                        } else if (chatPublic.getFrom().getUserRole() == 4) {
                                            identityEnum = IdentityEnum.ASSISTANT;
                                        }

                                        // 换算msg的时间，获取准确的发送时间
                                        long secondsStart = Long.parseLong(mCCAtlasClient.getLiveTime()) / 1000;
                                        long lastTime = Long.parseLong(chatMsg.getTime());
                                        long currentTime = secondsStart + lastTime;

                                        Date date = new Date(currentTime * 1000);
                                        // The formatter uses the device's default time zone and
                                        // locale, and a new one is created for each message.
                                        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
                                        String showTime = formatter.format(date);

                                        GenderEnum genderEnum = null;
                                        // Avatar and gender follow the same cache rule as live
                                        // messages.
                                        String avaterUrl = chatPublic.getFrom().getUserAvatar();
                                        if (BokeCCBizUtil.getInstance().getHasAvaterAndGender(chatPublic.getFrom().getUserId())) {
                                            UserAvaterAndGenderModel model = BokeCCBizUtil.getInstance().getAvaterAndGenderModel(chatPublic.getFrom().getUserId());
                                            if (model != null) {
                                                genderEnum = GenderEnum.getGenderEnum(model.SexType);
                                                avaterUrl = model.Photo;
                                            }
                                        }
                                        // A model that fails to build is left out of the result
                                        // without stopping the loop.
                                        try {
                                            final ChatMsgModel chatMsgModel = new ChatMsgModel.ChatMsgModelBuilder()
                                                    .msgType(chatMsg.getType() == 0 ? MessageTypeEnum.TEXT : MessageTypeEnum.IMAGE)
                                                    .userName(chatPublic.getFrom().getUserName())
                                                    .fromId(chatPublic.getFrom().getUserId())
                                                    .userId(mSDKManager.getUserId())
                                                    .msg(msgATInfoModel.msg)
                                                    .time(showTime)
                                                    .avater(avaterUrl)
                                                    .gender(genderEnum)
                                                    .identity(identityEnum)
                                                    .build();
                                            if (msgATInfoModel != null) {
                                                chatMsgModel.us = msgATInfoModel.us;
                                                chatMsgModel.pubilc = msgATInfoModel.publish;
                                            }
                                            result.add(chatMsgModel);
                                        } catch (Exception e) {
                                            // 构建失败的消息忽略掉
                                        }
                                    }
                                }
                            }

                            // The UI receives the full list first; avatars are filled in
                            // afterwards on another worker pass.
                            ThreadUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (CallbackManager.getInstance().chatCallback != null) {
                                        CallbackManager.getInstance().chatCallback.onInitHistoryDatas(result);
                                    }

                                    // 此时获取性别头像有可能没有请求到，在去请求一次
                                    ThreadUtils.runOnSubThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (result != null) {
                                                for (ChatMsgModel chatMsgModel : result) {
                                                    if (chatMsgModel != null) {
                                                        // Teacher senders get the photo and sex type from
                                                        // the classroom entry info, which are cached and
                                                        // pushed to the chat UI without a request. Other
                                                        // senders are requested only when nothing is cached.
                                                        if (mSDKManager != null && mSDKManager.mClassroomEnterModel != null
                                                                && mSDKManager.mClassroomEnterModel.Info != null
                                                                && chatMsgModel.identity == IdentityEnum.TEACHER) {
                                                            UserAvaterAndGenderModel avaterAndGenderModel = new UserAvaterAndGenderModel();
                                                            avaterAndGenderModel.Photo = mSDKManager.mClassroomEnterModel.Info.TeacherPhoto;
                                                            avaterAndGenderModel.SexType = mSDKManager.mClassroomEnterModel.Info.TeacherSexType;

                                                            BokeCCBizUtil.getInstance().putAvaterAndGender(chatMsgModel.fromId, avaterAndGenderModel);
                                                            if (CallbackManager.getInstance().chatCallback != null) {
                                                                CallbackManager.getInstance().chatCallback.onSetAvaterAndGender(chatMsgModel.fromId, avaterAndGenderModel);
                                                            }
                                                            continue;
                                                        }

                                                        if (!BokeCCBizUtil.getInstance().getHasAvaterAndGender(chatMsgModel.fromId)) {
                                                            BokeCCBizUtil.getInstance().requestUserAvaterAndGender(chatMsgModel.fromId);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    });
                                }
                            });
                        }
                    }
                }
            });
        }
    };

    /**
     * 用户进出房间回调
     */
    private OnUserRoomStatus mOnUserRoomStatus = new OnUserRoomStatus() {
        // The leaving user's role is looked up before the UI removes them. When a role 0 user
        // leaves a room that is not live, the video area shows the class-not-started tip.
        @Override
        public void OnExitRoomUser(final CCUserRoomStatus ccUserRoomStatus) {
            /**
             * 有用户退出教室
             */
            LoggerUtils.d("OnUserRoomStatus.OnExitRoomUser ccUserRoomStatus = " + ccUserRoomStatus);

            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (ccUserRoomStatus != null) {
                        int userRole = BokeCCBizUtil.getInstance().getUserRole(ccUserRoomStatus.getUserId());
                        if (CallbackManager.getInstance().classmateCallback != null) {
                            CallbackManager.getInstance().classmateCallback.onRemoveUser(ccUserRoomStatus.getUserId());
                        }

                        if (mCCAtlasClient != null && !mCCAtlasClient.isRoomLive()
                                && userRole == 0) {
                            if (CallbackManager.getInstance().remoteVideoCallback != null && mContext != null) {
                                CallbackManager.getInstance().remoteVideoCallback.onUpdateTips(mContext.getResources().getString(R.string.class_did_not_start));
                            }
                        }
                    }
                }
            });
        }

        // Builds a classmate model for the newcomer and adds it to the UI and to mAllUserMap. A
        // teacher without a cached avatar takes one from the classroom entry info, and it is
        // cached so no request is made.
        @Override
        public void OnJoinRoomUser(final CCUserRoomStatus ccUserRoomStatus) {
            /**
             * 有用户进入教室
             */
            LoggerUtils.d("OnUserRoomStatus.OnJoinRoomUser ccUserRoomStatus = " + ccUserRoomStatus);

            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (ccUserRoomStatus == null) {
                        return;
                    }

                    UserAvaterAndGenderModel avaterAndGenderModel = BokeCCBizUtil.getInstance().getAvaterAndGenderModel(ccUserRoomStatus.getUserId());
                    int userRole = BokeCCBizUtil.getInstance().getUserRole(ccUserRoomStatus.getUserId());
                    IdentityEnum identityEnum = IdentityEnum.STUDENT;
                    if (userRole == 0) {
                        identityEnum = IdentityEnum.TEACHER;
                        if (avaterAndGenderModel == null && mSDKManager != null && mSDKManager.mClassroomEnterModel != null
                                && mSDKManager.mClassroomEnterModel.Info != null) {
                            // 老师使用进入教室信息中的头像和性别
                            avaterAndGenderModel = new UserAvaterAndGenderModel();
                            avaterAndGenderModel.SexType = mSDKManager.mClassroomEnterModel.Info.TeacherSexType;
                            avaterAndGenderModel.Photo = mSDKManager.mClassroomEnterModel.Info.TeacherPhoto;

                            // 这里存入性别头像信息
                            BokeCCBizUtil.getInstance().putAvaterAndGender(ccUserRoomStatus.getUserId(), avaterAndGenderModel);
                        }
                    } else if (userRole == 4) {
                        identityEnum = IdentityEnum.ASSISTANT;
                    }

                    ClassmateModel classmateModel = new ClassmateModel.ClassmateModelBuilder()
                            .userId(ccUserRoomStatus.getUserId())
                            .userName(ccUserRoomStatus.getUserName())
                            .identity(identityEnum)
                            .build();
                    // The weights are computed before avatar and gender are filled in on the
                    // model.
                    classmateModel.weights = ClassmateListSortWeightEnum.getClassmateListSortWeightEnum(classmateModel);
                    if (avaterAndGenderModel != null) {
                        classmateModel.avater = avaterAndGenderModel.Photo;
                        classmateModel.gender = GenderEnum.getGenderEnum(avaterAndGenderModel.SexType);
                    }

                    if (CallbackManager.getInstance().classmateCallback != null) {
                        CallbackManager.getInstance().classmateCallback.onAddUser(classmateModel);
                    }

                    // 没有性别头像时，请求这个人的头像
                    if (avaterAndGenderModel == null) {
                        BokeCCBizUtil.getInstance().requestUserAvaterAndGender(ccUserRoomStatus.getUserId());
                    }

                    // Keyed by user id, so a repeated join replaces the earlier entry.
                    BokeCCBizUtil.getInstance().mAllUserMap.put(ccUserRoomStatus.getUserId(), classmateModel);
                    // 如果直播课件没有开始，提示即将开始
                    if (CallbackManager.getInstance().remoteVideoCallback != null && mCCAtlasClient != null
                            && !mCCAtlasClient.isRoomLive() && identityEnum == IdentityEnum.TEACHER && mContext != null) {
                        // Only a teacher joining a room that is not yet live triggers the waiting
                        // tip.
                        CallbackManager.getInstance().remoteVideoCallback.onUpdateTips(mContext.getResources().getString(R.string.please_wait_patiently_for_the_course_to_begin));
                    }
                }
            });
        }
    };

    private CCBarLeyManager.OnUserListUpdateListener mOnUserListUpdateListener = new CCBarLeyManager.OnUserListUpdateListener() {

        // Posted to the main thread. Every update refreshes the teacher's cached avatar and
        // gender, while the rest runs only on the first update after onConnect.
        @Override
        public void onUpdateUserList(final ArrayList<CCUser> userList) {
            /**
             * 用户列表更新回调
             */
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    if (mContext == null) {
                        return;
                    }

                    if (userList == null) {
                        return;
                    }

                    LoggerUtils.d("OnUserListUpdateListener.onUpdateUserList mCanEnterUserListUpdateListener = "
                            + BokeCCBizUtil.getInstance().mCanEnterUserListUpdateListener);

                    // 记录老师的头像和性别
                    for (CCUser ccUser : userList) {
                        // Only the first role 0 user is recorded; the loop stops there even when
                        // the classroom entry info is missing.
                        if (ccUser != null && ccUser.getUserRole() == 0) {
                            if (mSDKManager != null && mSDKManager.mClassroomEnterModel != null &&
                                    mSDKManager.mClassroomEnterModel.Info != null) {
                                BokeCCBizUtil.getInstance().putAvaterAndGender(
                                        ccUser.getUserId(),
                                        mSDKManager.mClassroomEnterModel.Info.TeacherSexType,
                                        mSDKManager.mClassroomEnterModel.Info.TeacherPhoto
                                );
                            }
                            break;
                        }
                    }

                    // One-shot gate: onConnect sets it and this block clears it at its end, so
                    // later list updates neither rebuild the list nor refetch device status until
                    // the next onConnect.
                    if (BokeCCBizUtil.getInstance().mCanEnterUserListUpdateListener) {
                        // 初始化用户界面
                        initUserListToClassmateFragment();

                        // 根据老师是否在教室以及直播是否开始刷新提示
                        if (mCCAtlasClient != null) {
                            // A teacher present while not live shows the waiting tip, and a
                            // teacher absent while live reports that the teacher left; the other
                            // two combinations leave the tip unchanged.
                            boolean hasTeacher = BokeCCBizUtil.getInstance().getTeacherInRoom();
                            if (CallbackManager.getInstance().remoteVideoCallback != null) {
                                if (hasTeacher && !mCCAtlasClient.isRoomLive()) {
                                    CallbackManager.getInstance().remoteVideoCallback.onUpdateTips(mContext.getResources().getString(R.string.please_wait_patiently_for_the_course_to_begin));
                                } else if (!hasTeacher && mCCAtlasClient.isRoomLive()) {
                                    CallbackManager.getInstance().remoteVideoCallback.onTeacherLeaveClassroom();
                                }
                            }
                        }

                        // 刷新举手状态
                        if (mBaseAVManager != null) {
                            // Status 1 is reported to the UI as hand raised, and any other value
                            // as not raised.
                            int status = BokeCCBizUtil.getInstance().onGetCurrentLianmaiStatus();

                            if (CallbackManager.getInstance().interactiveStatusCallback != null) {
                                CallbackManager.getInstance().interactiveStatusCallback.onHandUpResult(status == 1);
                            }
                        }

                        // Device status is fetched from the server here, once per arming of the
                        // gate.
                        getDevicestatusFormServer();

                        // 人员列表只初始化一次
                        BokeCCBizUtil.getInstance().mCanEnterUserListUpdateListener = false;
                    }
                }
            });
        }
    };

    /**
     * Handles room broadcasts by their "type" field. Types other than deviceStatus and sdk-mcMode
     * are ignored, and any parse error in the handled types is swallowed by the outer catch.
     */
    private OnPublishMessageListener mOnPublishMessageListener = new OnPublishMessageListener() {
        @Override
        public void onPublishMessage(final JSONObject object) {

            if (object == null)
                return;

            LoggerUtils.d("OnPublishMessageListener.onPublishMessage object = " + object.toString());
            /**
             * 收到广播消息的回调
             */
            try {
                // A broadcast without a type matches no case and changes nothing.
                String type = "";
                if (object.has("type")) {
                    type = object.getString("type");
                }
                String userId = "";
                if (object.has("to")) {
                    userId = object.getString("to");
                }

                switch (type) {
                    case "deviceStatus":
                        // The data field is itself a JSON string. camera, mc, chat and draw must
                        // all be present, otherwise the getter throws and the whole status is
                        // dropped.
                        if (object.has("userId") && object.has("data")) {
                            String deviceUserId = object.getString("userId");
                            String data = object.getString("data");
                            JSONObject dataObj = new JSONObject(data);
                            DeviceStatusModel deviceStatus = new DeviceStatusModel();
                            deviceStatus.camera = dataObj.getInt("camera");
                            deviceStatus.mc = dataObj.getInt("mc");
                            deviceStatus.chat = dataObj.getBoolean("chat");
                            deviceStatus.draw = dataObj.getBoolean("draw");
                            if (deviceUserId != null) {
                                BokeCCBizUtil.getInstance().updateUserDeviceStatus(deviceUserId, deviceStatus);
                            }
                        }
                        break;
                    case "sdk-mcMode":
                        // Applies only to a message addressed to this user, and only when the AV
                        // manager is a BokeCCAVManager.
                        if (userId != null && mBaseAVManager != null && userId.equals(mSDKManager.getUserId())) {

                            if (mBaseAVManager instanceof BokeCCAVManager) {
                                ThreadUtils.runOnMainThread(new Runnable(){
                                    @Override
                                    public void run() {
                                        int status = BokeCCBizUtil.getInstance().onGetCurrentLianmaiStatus();
                                        // Devices open only when onGetCurrentLianmaiStatus returns
                                        // 2; useCamera decides the first argument and the second
                                        // is true. The JSON read has its own try because it runs
                                        // later on the main thread, outside the outer catch.
                                        if (status == 2) {
                                            try {
                                                mBaseAVManager.onOpenLocalDevice(object.getBoolean("useCamera"), true);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                            }
                        }
                        break;
                }
            } catch (Exception e) {
                LogUtils.d("");
            }
        }
    };
}
