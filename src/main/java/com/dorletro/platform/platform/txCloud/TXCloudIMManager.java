/*
 * Connects a classroom to a chat group through the IM SDK and turns chat traffic into ChatMsgModel
 * objects. init reads the room's app id and the user's credentials from the TXCloudManager
 * registered in CallbackManager, configures the SDK, logs in and joins the room group, and reports
 * the outcome once through onInitResult. Outgoing text is wrapped in a JSON payload inside a
 * custom element and sent to the group conversation. Incoming and echoed custom elements are
 * parsed back into models for the chat callback, while elements carrying an ext value go to the
 * course manager as sync data. Release quits the group, logs out, uninitializes the SDK and
 * reports onSDKReleaseResult.
 */
package com.dorletro.platform.platform.txCloud;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.dorletro.platform.model.ChatMsgModel;
import com.dorletro.platform.model.MessageTypeEnum;
import com.dorletro.platform.model.MsgATUserInfoModel;
import com.dorletro.platform.model.websocket.RoomInfoBodyModel;
import com.dorletro.platform.platform.base.ClassroomBaseIMManager;
import com.dorletro.platform.platform.publics.CallbackManager;
import com.dorletro.platform.utils.LoggerUtils;
import com.syvaNo.util.AppUtils;
import com.syvaNo.util.LogUtils;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMConnListener;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMUserStatusListener;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.session.SessionWrapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description: 腾讯云 IM 逻辑处理管理器
 **/

public class TXCloudIMManager extends ClassroomBaseIMManager {


    /**
     * SDK singleton. It is set to null after logout, and the null checks throughout the class use
     * that to tell a released manager from a live one.
     */
    private TIMManager                     mTimManager;
    /**
     * Group conversation for the room id. It is created on the first send and reused afterwards.
     */
    private TIMConversation                mConversation;
    /**
     * Resolved lazily by initCouseManager and fed with course sync data from custom elements that
     * carry an ext value.
     */
    private TXCloudCourseManager           mCourseManager;
    /**
     * Supplies the SDK app id as a string, which initSDK parses to an int.
     */
    private RoomInfoBodyModel              mRoomInfoBodyModel;
    /**
     * Set only when the registered SDK manager callback is a TXCloudManager. It provides the user
     * id, sign, room id and per-user profile lookups.
     */
    private TXCloudManager                 mTXCloudManager;

    /**
     * Both JSON objects are reused across sends, and each send overwrites their keys, so the value
     * onSendMsg returns always reflects the latest call.
     */
    private JSONObject mSendMsgJsonObject     = null;
    private JSONObject mSendMsgContentJsonObject = null;


    /**
     * Order matters here: the manager and room info must be resolved before initSDK, because the
     * app id comes from them. Login runs only when the manager exists, since the user id and sign
     * come from it; otherwise init fails with code -1.
     */
    @Override
    public void init(Context context) {
        super.init(context);
        if (CallbackManager.getInstance().SDKManagerCallback != null && CallbackManager.getInstance().SDKManagerCallback instanceof TXCloudManager){
            mTXCloudManager = (TXCloudManager)CallbackManager.getInstance().SDKManagerCallback;
        }
        if (mTXCloudManager != null){
            mRoomInfoBodyModel = mTXCloudManager.getRoomInfoModel();
        }
        if (mTimManager == null) {
            mTimManager = TIMManager.getInstance();
        }
        initSDK();
        if (mTXCloudManager != null) {
            // Login needs the user id and sign from mTXCloudManager.
            loginSDK();
        } else {
            onInitResult(false, -1, "sdk manager not found");
        }
    }

    private void initSDK() {
        // The SDK is initialized only in the main process and only when room info is present. A
        // non-numeric app id makes Integer.valueOf throw, which is reported as "sdkAppId error".
        if (mTimManager != null && SessionWrapper.isMainProcess(mContext)) {
            if (mRoomInfoBodyModel != null) {
                try {
                    int sdkAppId = Integer.valueOf(mRoomInfoBodyModel.appId);
                    // 调试包输出日志级别 2，其余为 0
                    TIMSdkConfig config = new TIMSdkConfig(sdkAppId).enableLogPrint(true)
                            .setLogLevel(AppUtils.isApkInDebug(mContext) ? 2 : 0);
                    mTimManager.init(mContext, config);
                } catch (Exception e) {
                    onInitResult(false, -1, "sdkAppId error");
                }
            }
        }
        // These user-config settings run whether or not the init branch above ran: local message
        // storage is disabled and read receipts are turned off.
        mTimManager.getUserConfig().disableStorage();
        mTimManager.getUserConfig().enableReadReceipt(false);
    }


    private void loginSDK() {
        LoggerUtils.d(TAG + ".loginSDK");
        if (mTimManager != null) {
            // The message, user-status and connection listeners are attached before login is
            // requested.
            mTimManager.addMessageListener(mTIMMessageListener);
            mTimManager.getUserConfig()
                    .setUserStatusListener(mTIMUserStatusListener)
                    .setConnectionListener(mTIMConnListener);
            mTimManager.login(mTXCloudManager.getUserId(), mTXCloudManager.getUserSign(), new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    LoggerUtils.d(TAG + ".loginSDK.login onError code = " + i + " msg = " + s);
                    // On this code the method calls loginSDK again, which also repeats the
                    // listener registration. Any other error ends init with a failure carrying the
                    // SDK's code and message.
                    if(i == 6208){//自己的账号在别处登录
                        loginSDK();
                    }else{
                        onInitResult(false, i, s);
                    }
                }

                @Override
                public void onSuccess() {
                    LoggerUtils.d(TAG + ".loginSDK.login onSuccess");
                    // A successful login does not report the init result yet; it is reported only
                    // after the group join completes.
                    onJoinGroup();
                }
            });
        }
    }


    /**
     * 加入 IM 房间
     */
    private void onJoinGroup() {
        LoggerUtils.d(TAG + ".onJoinGroup");
        // The group id is the room id taken from the SDK manager.
        TIMGroupManager.getInstance().applyJoinGroup(mTXCloudManager.getRoomId(), "", new TIMCallBack() {
            @Override
            public void onError(int code, String s) {
                LoggerUtils.d(TAG + ".onJoinGroup onError code = " + code + " msg = " + s);
                //10013 用户已经是群成员
                if (10013 == code){
                    // Calls this callback's own onSuccess, so an existing membership reports init
                    // as true with code 0, the same as a fresh join.
                    onSuccess();
                }else{
                    onInitResult(false, code, s);
                }
            }

            @Override
            public void onSuccess() {
                LoggerUtils.d(TAG + ".onJoinGroup onSuccess");
                onInitResult(true, 0, "");
            }
        });

    }

    /**
     * Needs mTXCloudManager for the room id. Once created, the conversation is kept even if a
     * later call would resolve a different room.
     */
    private void initConversation() {
        if (mConversation == null) {
            mConversation = mTimManager.getConversation(TIMConversationType.Group, mTXCloudManager.getRoomId());
        }
    }


    /**
     * While the SDK is held, init counts as done exactly when the SDK reports a non-empty login
     * user. After release it falls back to the base class result.
     */
    @Override
    public boolean getInitResult() {
        if (mTimManager != null) {
            return !TextUtils.isEmpty(mTimManager.getLoginUser());
        } else {
            return super.getInitResult();
        }
    }

    @Override
    public String onSendMsg(String msg, JSONArray atJsonArray) {
        LoggerUtils.d(TAG + ".onSendMsg msg = " + msg + (atJsonArray != null ? atJsonArray.toString() : null));
        // Plain sends use type 1.
        return onSendMsg(msg, atJsonArray, 1);
    }

    @Override
    public String onSendMsg(String msg, JSONArray atJsonArray, int type) {
        LoggerUtils.d(TAG + ".onSendMsg msg = " + msg + " type = " + type +
                " atJsonArray = " + (atJsonArray != null ? atJsonArray.toString() : null));
        // The base class result is not used.
        super.onSendMsg(msg, atJsonArray, type);
        if (TextUtils.isEmpty(msg) || mTimManager == null) {

            return "";
        }
        if (mSendMsgJsonObject == null) {
            mSendMsgJsonObject = new JSONObject();
        }
        try {
            /**
             * 发送消息格式
             * {
             *     "userId": "123456",
             *     "time" : "timeStamp",
             *     "type" : 1,
             *     "content" : {
             *         "message" : "message"
             *         "at" : [
             *                   {"userId" : "12345", "name" : "name1"},
             *                   {"userId" : "23456", "name" : "name2"},
             *                   {"userId" : "34567", "name" : "name3"},
             *                 ]
             *                 }
             */
            mSendMsgJsonObject.put("userId", mTimManager.getLoginUser());//userId
            mSendMsgJsonObject.put("time", System.currentTimeMillis());//time
            mSendMsgJsonObject.put("type", type);
            // The content object is reused, so putting a null at array removes the previous send's
            // "at" list rather than carrying it over.
            if (mSendMsgContentJsonObject == null){
                mSendMsgContentJsonObject = new JSONObject();
            }
            mSendMsgContentJsonObject.put("message", msg);//message
            mSendMsgContentJsonObject.put("at", atJsonArray);//at
            mSendMsgJsonObject.put("content", mSendMsgContentJsonObject);//content
        } catch (JSONException e) {
            // A JSON error is only printed; the method still builds and sends a message from
            // whatever the object holds.
            e.printStackTrace();
        }

        TIMMessage timMessage = new TIMMessage();
        //创建消息自定义元素
        TIMCustomElem customElem = new TIMCustomElem();
        // The payload is encoded with the platform default charset, and handlerTIMMessage decodes
        // it the same way.
        customElem.setData(mSendMsgJsonObject.toString().getBytes());//设置自定义数据data
        // Any nonzero result from addElement is treated as failure, and nothing is sent.
        if (timMessage.addElement(customElem) != 0) {
            return "";
        }
        initConversation();
        mConversation.sendMessage(timMessage, new TIMValueCallBack<TIMMessage>() {

            @Override
            public void onError(int code, String msg) {
                // Send failures are only logged; the chat callback hears nothing.
                LoggerUtils.d("onSendMsg.onError code = " + code + " msg = " + msg);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                LoggerUtils.d("onSendMsg.sendMessage timMessage = " + timMessage);
                // The sent message is parsed by the same path as incoming messages and delivered
                // with isSelf true, so the local echo is built from the message object the SDK
                // passes back.
                if (CallbackManager.getInstance().chatCallback != null) {
                    List<ChatMsgModel> msgModelList = handlerTIMMessage(timMessage);
                    if (msgModelList != null) {
                        for (ChatMsgModel model : msgModelList) {
                            CallbackManager.getInstance().chatCallback.onMsgReceived(model, true);
                        }
                    }
                }
            }
        });
        return mSendMsgJsonObject.toString();
    }

    /**
     * Two modes. Live mode delivers each model at once with the message's isSelf flag. History
     * mode collects the models, stops once 20 or more are gathered, reverses their order and
     * delivers them in one onInitHistoryDatas call. Example: 25 messages with one model each stop
     * after the 20th, giving 20 models in reverse order.
     */
    private void handlerReceiveMessage(List<TIMMessage> msgs, boolean isHistoryMessage) {
        if (CallbackManager.getInstance().chatCallback != null && msgs != null) {
            List<ChatMsgModel> historyList = null;
            if (isHistoryMessage) {
                historyList = new ArrayList<>();
            }
            int nMessage = msgs.size();
            for (int i = 0; i < nMessage; i++) {
                TIMMessage timMessage = msgs.get(i);
                List<ChatMsgModel> modelList = handlerTIMMessage(timMessage);
                if (modelList == null) {
                    continue;
                }
                int size = modelList.size();
                for (int j = 0; j < size; j++) {
                    ChatMsgModel model = modelList.get(j);
                    if (isHistoryMessage) {
                        historyList.add(model);
                    } else {
                        CallbackManager.getInstance().chatCallback.onMsgReceived(model, timMessage.isSelf());
                    }
                }
                // The count is checked only after a whole message is processed, so one message's
                // models are never split, and the total can exceed 20.
                if (isHistoryMessage && historyList.size() >= 20) {
                    break;
                }
            }
            // In live mode historyList stays null, so this block is skipped.
            if (isHistoryMessage && historyList != null) {
                Collections.reverse(historyList);
                CallbackManager.getInstance().chatCallback.onInitHistoryDatas(historyList);
            }
        }
    }

    /**
     * Returns null when nothing yields a chat model: a null message, no elements, or no parsable
     * content. Non-custom elements are ignored. Custom elements with an empty ext are parsed as
     * chat JSON. Those with an ext go to the course manager and add nothing to the list.
     */
    private List<ChatMsgModel> handlerTIMMessage(TIMMessage msg) {
        List<ChatMsgModel> historyList = null;
        if (msg == null || msg.getElementCount() < 1) {
            return historyList;
        }
        int elemCount = msg.getElementCount();
        for (int j = 0; j < elemCount; j++) {
            TIMElem elem = msg.getElement(j);
            if (elem instanceof TIMCustomElem) {
                TIMCustomElem customElem = (TIMCustomElem) elem; //自定义消息
                // Both ext and data are decoded with the platform default charset.
                String ext = new String(customElem.getExt());
                String content = new String(customElem.getData());
                if (TextUtils.isEmpty(ext)) {
                    /**
                     * content格式：
                     * {
                     *     "userId": "123456",
                     *     "time" : "timeStamp",
                     *     "type" : 1,
                     *     "content" : {
                     *         "message" : "message"
                     *         "at" : [ {"userId" : "12345", "name" : "name1"},
                     *                 {"userId" : "23456", "name" : "name2"},
                     *                 {"userId" : "34567", "name" : "name3"},
                     *                 ]
                     *             }
                     * }
                     */
                    try{
                        JSONObject jsonObject = new JSONObject(content);
                        // Only payloads with a "content" key are passed on. The JSON is
                        // re-serialized and then parsed again inside handlerContent. A parse error
                        // skips just this element.
                        if(jsonObject.has("content")){
                            // currUserId is the login user, or "" once the SDK is released.
                            ChatMsgModel msgModel = handlerContent(jsonObject.toString(), mTimManager != null ? mTimManager.getLoginUser() : "");
                            if (msgModel != null) {
                                if (historyList == null) {
                                    historyList = new ArrayList<>();
                                }
                                historyList.add(msgModel);
                            }
                        }
                    }catch (Exception e){
                        LogUtils.d("");
                    }

                } else {
                    handlerCustomMessage(msg, elem);
                }
            }
        }
        return historyList;
    }

    /**
     * 转化数据
     * @param content
     * @param currUserId  当前用户Id
     * @return
     */
    public ChatMsgModel handlerContent(String content, String currUserId) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(content);
            ChatMsgModel msgModel = null;
            if (jsonObject.has("content")) {
                /**
                 * {
                 *     "userId": "123456",
                 *     "time" : "timeStamp",
                 *     "type" : 1,
                 *     "content" : {
                 *         "message" : "message"
                 *         "at" : [ {"userId" : "12345", "name" : "name1"},
                 *                 {"userId" : "23456", "name" : "name2"},
                 *                 {"userId" : "34567", "name" : "name3"},
                 *                 ]
                 *             }
                 * }
                 */
                int type = -1;
                if (jsonObject.has("type")) {
                    type = jsonObject.getInt("type");
                }
                // 类型 0 和 2 不作为聊天消息处理
                if (type == 0 || type == 2) {
                    return null;
                }
                String message = "";
                JSONArray atJsonArray = null;
                // getJSONObject throws when "content" is not an object. The catch then returns
                // null for the whole message.
                JSONObject contentJsonObject = jsonObject.getJSONObject("content");
                if (contentJsonObject.has("message")) {
                    message = contentJsonObject.getString("message");
                }
                // Markup is stripped and entities are decoded, so "a&amp;b" becomes "a&b".
                Spanned spanned = Html.fromHtml(message);
                if (spanned != null) {
                    message = spanned.toString();
                }
                if (contentJsonObject.has("at")) {
                    atJsonArray = contentJsonObject.getJSONArray("at");
                }

                long time = 0;
                String userId = "";
                if (jsonObject.has("time")) {
                    // A missing time stays 0, which formats as the epoch instant using the base
                    // class's mSimpleDateFormat.
                    time = jsonObject.getLong("time");
                }
                if (jsonObject.has("userId")) {
                    userId = jsonObject.getString("userId");
                }
                Date date = new Date(time);
                String timeStr = mSimpleDateFormat.format(date);
                msgModel = new ChatMsgModel.ChatMsgModelBuilder()
                        .msgType(MessageTypeEnum.TEXT)
                        .userId(currUserId)
                        .fromId(userId)
                        .userName(mTXCloudManager != null ? mTXCloudManager.getUserUserName(userId) : userId)
                        .msg(message)
                        .time(timeStr)
                        .pubilc(type)
                        .identity(mTXCloudManager != null ? mTXCloudManager.getUserIdentityEnum(userId) : null)
                        .avater(mTXCloudManager != null ? mTXCloudManager.getUserAvaterUrl(userId) : "")
                        .gender(mTXCloudManager != null ? mTXCloudManager.getUserGender(userId) : null)
                        .build();

                // A missing userId or name in an entry becomes "". A non-object entry makes
                // getJSONObject throw, and the whole message is discarded.
                if (atJsonArray != null) {
                    List<MsgATUserInfoModel> atList = new ArrayList<>();
                    for (int i = 0; i < atJsonArray.length(); i++) {
                        JSONObject object = atJsonArray.getJSONObject(i);
                        if (object != null) {
                            String id = "";
                            String name = "";
                            if (object.has("userId")) {
                                id = object.getString("userId");
                            }
                            if (object.has("name")) {
                                name = object.getString("name");
                            }
                            atList.add(new MsgATUserInfoModel(id, name));
                        }
                    }
                    // The at list is set only when the payload had an "at" array. Otherwise us
                    // keeps the builder's value.
                    msgModel.us = atList;
                }
            }
            return msgModel;
        }catch (Exception e){
            LogUtils.d("");
        }
        return null;
    }

    /**
     * Acts only on elements whose type is Custom and passes their raw data string to the course
     * manager. Data is dropped silently when no course manager can be resolved.
     */
    private void handlerCustomMessage(TIMMessage msg, TIMElem elem) {
        if (msg == null || elem == null) {
            return;
        }
        TIMElemType type = elem.getType();
        if (type == null || type != TIMElemType.Custom) {
            return;
        }
        initCouseManager();
        if (mCourseManager != null) {
            String data = new String(((TIMCustomElem) elem).getData());
            mCourseManager.onAddCourseSyncData(data);
        }
    }

    /**
     * Returns the SDK login user while the SDK is held, otherwise the base value. The first super
     * call's result is discarded.
     */
    @Override
    public String getUserId() {
        super.getUserId();
        if (mTimManager != null) {
            return mTimManager.getLoginUser();
        }
        return super.getUserId();
    }

    @Override
    public void onRelease() {
        LoggerUtils.d(TAG + ".onRelease");
        if(mTimManager != null && mTXCloudManager == null){
            onLogoutIMSDK();
        }else if(mTimManager != null){
            TIMGroupManager.getInstance().quitGroup(mTXCloudManager.getRoomId(), new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    LoggerUtils.d(TAG + ".quitGroup onError code = " + i + " msg = " + s);
                    onLogoutIMSDK();
                }

                @Override
                public void onSuccess() {
                    LoggerUtils.d(TAG + ".quitGroup onSuccess");
                    onLogoutIMSDK();
                }
            });
        }else{
            onInitResult(false, -1, "");
            if (CallbackManager.getInstance().SDKManagerCallback != null) {
                CallbackManager.getInstance().SDKManagerCallback.onSDKReleaseResult(this);
            }
            super.onRelease();
        }
    }

    private void onLogoutIMSDK() {
        LoggerUtils.d("onLogoutIMSDK");
        if (mTimManager != null) {
            mTimManager.logout(new TIMCallBack() {
                @Override
                public void onError(int i, String s) {
                    LoggerUtils.d("onLogoutIMSDK.logout onError code = " + i + " msg = " + s);
                    // Delegating to onSuccess means the cleanup below is the only teardown code.
                    onSuccess();
                }

                @Override
                public void onSuccess() {
                    LoggerUtils.d("onLogoutIMSDK.logout onSuccess");
                    // This runs after logout, whether it succeeds or fails, so the release result
                    // is always reported.
                    mTimManager.unInit();
                    onInitResult(false, -1, "");
                    if (CallbackManager.getInstance().SDKManagerCallback != null) {
                        CallbackManager.getInstance().SDKManagerCallback.onSDKReleaseResult(TXCloudIMManager.this);
                    }
                    TXCloudIMManager.super.onRelease();
                    mCourseManager = null;
                    mTIMMessageListener = null;
                    mTIMUserStatusListener = null;
                    mTIMConnListener = null;
                    mTimManager = null;
                }
            });
        }
    }

    /**
     * 初始化教学互动
     */
    private void initCouseManager() {
        if (mCourseManager == null && CallbackManager.getInstance().SDKManagerCallback != null
                && CallbackManager.getInstance().SDKManagerCallback.onGetCourseManager() != null) {
            mCourseManager = (TXCloudCourseManager) CallbackManager.getInstance().SDKManagerCallback.onGetCourseManager();
        }
    }

    /**
     * Only live messages arrive here, so isHistoryMessage is false and each model is delivered
     * immediately.
     */
    private TIMMessageListener mTIMMessageListener = new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> msgs) {
            LoggerUtils.d("TIMMessageListener.onNewMessages msgs = " + msgs);
            handlerReceiveMessage(msgs, false);
            return true;
        }
    };

    /**
     * Both status events are only logged. Neither a forced offline nor an expired sig triggers a
     * relogin or a release here.
     */
    private TIMUserStatusListener mTIMUserStatusListener = new TIMUserStatusListener() {
        @Override
        public void onForceOffline() {
            LoggerUtils.d("TIMUserStatusListener.onForceOffline");
        }

        @Override
        public void onUserSigExpired() {
            LoggerUtils.d("TIMUserStatusListener.onUserSigExpired");
        }
    };

    /**
     * Connection changes are only logged. No retry or state change follows from them in this
     * class.
     */
    private TIMConnListener mTIMConnListener = new TIMConnListener() {
        @Override
        public void onConnected() {
            LoggerUtils.d(TAG + " TIMConnListener.onConnected");
        }

        @Override
        public void onDisconnected(int code, String desc) {
            LoggerUtils.d(TAG + " TIMConnListener.onDisconnected code = " + code + " msg = " + desc);
        }

        @Override
        public void onWifiNeedAuth(String name) {
            LoggerUtils.d(TAG + " TIMConnListener.onWifiNeedAuth msg = " + name);
        }
    };

}
