/*
 * Keeps per-classroom user state for a live class client and turns SDK user-list data and
 * device-status messages into UI models and callbacks. A lazily built singleton captures the
 * manager objects registered in CallbackManager when it is constructed, and most methods return
 * early when those managers are missing. User models are built from the SDK user list combined
 * with two caches: avatar and gender, filled asynchronously by a web request, and per-user device
 * status pushed from the server. updateUserDeviceStatus is the central path: it records a user's
 * new device status, notifies classmate callbacks and decides by role whether to attach a remote
 * video stream or report that the teacher is away or their camera is off. onRelease drops the
 * singleton so that the next getInstance builds a fresh object with empty caches.
 */
package com.dorletro.platform.platform.bokecc;

import android.content.Context;
import android.text.TextUtils;

import com.bokecc.sskt.base.CCAtlasClient;
import com.bokecc.sskt.base.bean.CCUser;
import com.bokecc.stream.bean.CCStream;
import com.dorletro.platform.model.ClassmateListSortWeightEnum;
import com.dorletro.platform.model.ClassmateModel;
import com.dorletro.platform.model.DeviceStatusEnum;
import com.dorletro.platform.model.DeviceStatusModel;
import com.dorletro.platform.model.GapTypeEnum;
import com.dorletro.platform.model.GenderEnum;
import com.dorletro.platform.model.IdentityEnum;
import com.dorletro.platform.model.UserAvaterAndGenderModel;
import com.dorletro.platform.model.UserClassStatusModel;
import com.dorletro.platform.platform.bokecc.request.CCUpdateDeviceStatusApi;
import com.dorletro.platform.platform.publics.CallbackManager;
import com.dorletro.platform.platform.publics.request.GetUserAvaterAndGenderApi;
import com.dorletro.platform.utils.LoggerUtils;
import com.dorletro.platform.utils.SPUtil;
import com.syvaNo.util.ThreadUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The sub-manager fields are cast from CallbackManager's generic SDK manager at construction, so a
 * manager registered later is not seen until onRelease lets getInstance build a new instance.
 */
public class BokeCCBizUtil {
    private BokeCCManager mBokeCCManager;
    private BokeCCAVManager mBokeCCAvManager;
    private BokeCCCourseManager mBokeCCCourseManager;
    private BokeCCIMManager mBokeCCIMManager;
    /**
     * Filled by getClassmateModels, where each user is added or replaced by userId. getUserRole
     * reads it before falling back to the SDK user list.
     */
    public Map<String, ClassmateModel> mAllUserMap;
    /**
     * Keyed by assistant userId. Each entry pairs the assistant's latest device status with a
     * stream held in its object field, which is cast to CCStream when a video is attached.
     */
    public Map<String, UserClassStatusModel> mAssistantClassStatusModelMap;
    /**
     * Holds the teacher's latest device status and, in object, the teacher's stream. It is never
     * null in this class, although getHasNeedShowRemoteStream still checks it.
     */
    public UserClassStatusModel mTeacherClassStatusModel;
    public boolean mCanEnterUserListUpdateListener;
    private static BokeCCBizUtil mInstance;
    private GetUserAvaterAndGenderApi mGetUserAvaterAndGenderApi;
    private CCUpdateDeviceStatusApi mUpdateDeviceStatusApi;
    /**
     * ConcurrentHashMap because entries are written from the avatar request callback. It rejects
     * null keys and values, so a null userId or model throws NullPointerException.
     */
    private Map<String, UserAvaterAndGenderModel> mAvaterAndGenderModelMap = new ConcurrentHashMap<>();
    /**
     * Stays null until setServerDeviceStatusModels or putServerDeviceStatusModel supplies a map,
     * and each lookup treats null as "no entry".
     */
    private Map<String, DeviceStatusModel> mServerDeviceStatusMap;
    private CCAtlasClient mCCAtlasClient;

    /**
     * Each cast is done only when the matching field is non-null. A manager of another
     * implementation type would throw ClassCastException here. When SDKManagerCallback is null,
     * all four manager fields stay null.
     */
    private BokeCCBizUtil() {
        this.mAllUserMap = new HashMap<>();
        this.mAssistantClassStatusModelMap = new HashMap<>();
        this.mTeacherClassStatusModel = new UserClassStatusModel();
        this.mCanEnterUserListUpdateListener = true;
        this.mCCAtlasClient = CCAtlasClient.getInstance();
        if (CallbackManager.getInstance().SDKManagerCallback != null) {
            this.mBokeCCManager = (BokeCCManager) CallbackManager.getInstance().SDKManagerCallback;
            if (this.mBokeCCManager != null) {
                if (this.mBokeCCManager.mBaseAVManager != null) {
                    this.mBokeCCAvManager = (BokeCCAVManager) this.mBokeCCManager.mBaseAVManager;
                }
                if (this.mBokeCCManager.mBaseCourseManager != null) {
                    this.mBokeCCCourseManager = (BokeCCCourseManager) this.mBokeCCManager.mBaseCourseManager;
                }
                if (this.mBokeCCManager.mBaseIMManager != null) {
                    this.mBokeCCIMManager = (BokeCCIMManager) this.mBokeCCManager.mBaseIMManager;
                }
            }
        }
    }

    /**
     * Double-checked creation under the class lock, so concurrent first calls build only one
     * instance until onRelease clears it.
     */
    public static BokeCCBizUtil getInstance() {
        if (mInstance == null) {
            synchronized (BokeCCBizUtil.class) {
                if (mInstance == null) {
                    mInstance = new BokeCCBizUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * Broadcasts the local user's device status in two ways: as a room publish message of the form
     * {type:"deviceStatus", userId, data:{camera, mc, chat, draw}} and through the server update
     * API. Both read the model that updateCameraStatus and updateMCStatus change, so those should
     * run first. Any exception is logged and stops the rest of the send.
     */
    public void sendDeviceStatus() {
        if (this.mBokeCCManager == null || this.mBokeCCManager.mContext == null) {
            return;
        }
        DeviceStatusModel deviceStatusModel = this.mBokeCCManager.mDeviceStatusModel;
        try {
            Map<String, Object> dmap = new HashMap<>();
            dmap.put("type", "deviceStatus");
            dmap.put("userId", this.mBokeCCManager.getUserId());
            JSONObject inJsonObject = new JSONObject();
            inJsonObject.put("camera", deviceStatusModel.camera);
            inJsonObject.put("mc", deviceStatusModel.mc);
            inJsonObject.put("chat", deviceStatusModel.chat);
            inJsonObject.put("draw", deviceStatusModel.draw);
            dmap.put("data", inJsonObject);
            // The message is published only when the converted object is non-null and non-empty.
            // The API call below runs either way.
            JSONObject resultJsonObject = getJsonobject(dmap);
            if (!(resultJsonObject == null || TextUtils.isEmpty(resultJsonObject.toString()))) {
                LoggerUtils.d("sendDeviceStatus resultJsonObject = " + resultJsonObject);
                this.mBokeCCManager.onSendPublishMessage(resultJsonObject);
            }
            // One API object is created lazily and reused for every later send.
            if (mUpdateDeviceStatusApi == null) {
                mUpdateDeviceStatusApi = new CCUpdateDeviceStatusApi();
            }
            // The room id falls back to an empty string when the SDK client is absent.
            mUpdateDeviceStatusApi.execute(this.mBokeCCManager.mContext, this.mCCAtlasClient != null ? this.mCCAtlasClient.getRoomId() : "", this.mBokeCCManager.getUserId(), deviceStatusModel);
        } catch (Exception e) {
            LoggerUtils.d("sendDeviceStatus  catch.e = " + e.getMessage());
        }
    }

    /**
     * Copies each map entry into a new JSONObject. An entry that put rejects is skipped after its
     * stack trace is printed, so the other entries are still added. A null map gives an empty
     * object rather than null.
     */
    public JSONObject getJsonobject(Map<String, Object> paramMap) {
        JSONObject inJsonObject = new JSONObject();
        if (paramMap != null) {
            for (Map.Entry<String, Object> param : paramMap.entrySet()) {
                try {
                    inJsonObject.put(param.getKey(), param.getValue());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return inJsonObject;
    }

    //********************************************用户头像性别缓存*************************************************//
    public boolean getHasAvaterAndGender(String userId) {
        return mAvaterAndGenderModelMap.containsKey(userId);
    }

    /**
     * Returns null for a user whose avatar and gender have not been cached yet.
     * requestUserAvaterAndGender fills the cache.
     */
    public UserAvaterAndGenderModel getAvaterAndGenderModel(String userId) {
        UserAvaterAndGenderModel model = null;
        if (getHasAvaterAndGender(userId)) {
            model = mAvaterAndGenderModelMap.get(userId);
        }
        return model;
    }

    /**
     * Checks the cached classmate models first and converts their identity back to the SDK role
     * code. Otherwise it scans the SDK's live user list for the first matching id. It returns -1
     * when neither source knows the user.
     */
    public int getUserRole(String userId) {
        int role = -1;
        if (mAllUserMap.containsKey(userId)) {
            ClassmateModel classmateModel = mAllUserMap.get(userId);
            if (classmateModel != null) {
                return classmateModel.identity.getCodeToCC();
            }
        }
        if (mCCAtlasClient != null) {
            List<CCUser> userList = mCCAtlasClient.getUserList();
            if (userList != null) {
                for (CCUser ccUser : userList) {
                    if (ccUser != null && ccUser.getUserId().equals(userId)) {
                        role = ccUser.getUserRole();
                        break;
                    }
                }
            }
        }
        return role;
    }

    /**
     * Wraps the raw values in a model before storing. A null sexType or photo is kept as given on
     * the model, but the model itself is never null here.
     */
    public void putAvaterAndGender(String userId, Integer sexType, String photo) {
        UserAvaterAndGenderModel model = new UserAvaterAndGenderModel();
        model.SexType = sexType;
        model.Photo = photo;
        putAvaterAndGender(userId, model);
    }

    public void putAvaterAndGender(String userId, UserAvaterAndGenderModel avaterAndGenderModel) {
        mAvaterAndGenderModelMap.put(userId, avaterAndGenderModel);
    }

    /**
     * A single request object is created lazily and shared across calls. Its callback receives the
     * userId with each result, so answers for different users land under their own keys. Each
     * result is cached first and then passed to the classmate and chat callbacks, so UI code that
     * reads the cache during those callbacks finds it. No request is sent while the manager is
     * missing.
     */
    public void requestUserAvaterAndGender(String userId) {
        if (mGetUserAvaterAndGenderApi == null) {
            mGetUserAvaterAndGenderApi = new GetUserAvaterAndGenderApi() {
                @Override
                public void onAvaterAndGender(String inuserId, UserAvaterAndGenderModel model) {
                    BokeCCBizUtil.this.putAvaterAndGender(inuserId, model);
                    if (CallbackManager.getInstance().classmateCallback != null) {
                        CallbackManager.getInstance().classmateCallback.onSetAvaterAndGender(inuserId, model);
                    }
                    if (CallbackManager.getInstance().chatCallback != null) {
                        CallbackManager.getInstance().chatCallback.onSetAvaterAndGender(inuserId, model);
                    }
                }
            };
        }
        if (mBokeCCManager != null) {
            mGetUserAvaterAndGenderApi.execute(mBokeCCManager.mContext, userId);
        }
    }

    //********************************************用户设备mDeviceStatusModel*************************************************//
    public boolean getHasServerDeviceStatusModel(String userId) {
        if (mServerDeviceStatusMap != null) {
            return mServerDeviceStatusMap.containsKey(userId);
        }
        return false;
    }

    public DeviceStatusModel getServerDeviceStatusModel(String userId) {
        DeviceStatusModel deviceStatusModel = null;
        if (mServerDeviceStatusMap != null && mServerDeviceStatusMap.containsKey(userId)) {

            deviceStatusModel = mServerDeviceStatusMap.get(userId);
        }
        return deviceStatusModel;
    }

    /**
     * Stores the caller's map reference as is, so later puts from this class change that map too.
     * Passing null clears all server statuses.
     */
    public void setServerDeviceStatusModels(Map serverDeviceStatusMap) {
        this.mServerDeviceStatusMap = serverDeviceStatusMap;
    }

    public void putServerDeviceStatusModel(String userId, DeviceStatusModel serverDeviceStatusModel) {
        if (mServerDeviceStatusMap == null) {
            mServerDeviceStatusMap = new HashMap<>();
        }
        mServerDeviceStatusMap.put(userId, serverDeviceStatusModel);
    }

    /**
     * Builds a list entry from one SDK user, its cached avatar and gender, and its server device
     * status. Either cache may miss: the avatar and gender stay null, and mic and draw default to
     * false. Role 0 maps to teacher, 4 to assistant and anything else to student. The hand-up flag
     * is set only when the lianmai status is 1. The sort weight is computed last because it is
     * derived from the finished model.
     */
    public ClassmateModel getClassmateModel(CCUser bean) {
        if (bean == null || mBokeCCManager == null) {
            return null;
        }
        UserAvaterAndGenderModel userAvaterAndGenderModel = getAvaterAndGenderModel(bean.getUserId());
        IdentityEnum identity = IdentityEnum.STUDENT;
        if (bean.getUserRole() == 0) {
            identity = IdentityEnum.TEACHER;
        } else if (bean.getUserRole() == 4) {
            identity = IdentityEnum.ASSISTANT;
        }

        DeviceStatusModel serverDeviceStatusModel = BokeCCBizUtil.getInstance().getServerDeviceStatusModel(bean.getUserId());
        ClassmateModel classmateModel = new ClassmateModel.ClassmateModelBuilder()
                .avater(userAvaterAndGenderModel == null ? null : userAvaterAndGenderModel.Photo)
                .gender(userAvaterAndGenderModel == null ? null : GenderEnum.getGenderEnum(userAvaterAndGenderModel.SexType))
                .isMic(serverDeviceStatusModel == null ? false : serverDeviceStatusModel.mc == DeviceStatusEnum.USE.getCode())
                .isDraw(serverDeviceStatusModel == null ? false : serverDeviceStatusModel.draw)
                .identity(identity)
                .userId(bean.getUserId())
                .userName(bean.getUserName())
                .isSelf(bean.getUserId().equals(mBokeCCManager.getUserId()))
                .isHandUp(bean.getLianmaiStatus() == 1)
                .build();
        classmateModel.weights = ClassmateListSortWeightEnum.getClassmateListSortWeightEnum(classmateModel);
        return classmateModel;
    }

    /**
     * Converts and caches every non-null user, then sorts the list ascending. When the classroom
     * setting IsRefreshUserList is on and both models have weights, it sorts by weight; otherwise,
     * and for any pair lacking weights, it sorts by identity code. For example, weights 1 and 3
     * compare as 1 - 3 = -2, so the first model sorts ahead. It returns null, not an empty list,
     * when the input or manager is null.
     */
    public List<ClassmateModel> getClassmateModels(List<CCUser> ccUserList) {
        if (ccUserList == null || mBokeCCManager == null) {
            return null;
        }
        List<ClassmateModel> list = new ArrayList<>();
        for (final CCUser bean : ccUserList) {
            if (bean == null) {
                continue;
            }
            ClassmateModel classmateModel = getClassmateModel(bean);
            if (classmateModel == null) {
                continue;
            }
            mAllUserMap.put(classmateModel.userId, classmateModel);
            list.add(classmateModel);
        }
        Collections.sort(list, new Comparator<ClassmateModel>() {
            @Override
            public int compare(ClassmateModel o1, ClassmateModel o2) {
                int weight1 = 0;
                int weight2 = 0;
                if ((mBokeCCManager.mClassroomEnterModel != null && mBokeCCManager.mClassroomEnterModel.ClassSetting != null && mBokeCCManager.mClassroomEnterModel.ClassSetting.IsRefreshUserList && o1.weights != null && o2.weights != null)) {
                    weight1 = o1.weights.getWeight();
                    weight2 = o2.weights.getWeight();
                } else {
                    weight1 = o1.identity.getCodeToCC();
                    weight2 = o2.identity.getCodeToCC();
                }
                return weight1 - weight2;
            }
        });
        return list;
    }

    //老师；助教用户状态
    public boolean getTeacherInRoom() {
        boolean b = false;
        if (mCCAtlasClient != null) {
            List<CCUser> userList = mCCAtlasClient.getUserList();
            if (userList != null) {
                for (CCUser ccUser : userList) {
                    if (ccUser == null) {
                        continue;
                    }
                    if (ccUser.getUserRole() == 0) {//老师在不在
                        b = true;
                        break;
                    }
                }
            }
        }
        return b;
    }

    /**
     * Synchronized so that concurrent status messages update the caches and callbacks one at a
     * time. The user must be present in the SDK user list; otherwise nothing changes, not even the
     * server status map. The server map is updated only if it already exists, unlike
     * putServerDeviceStatusModel, which creates it.
     */
    public synchronized void updateUserDeviceStatus(String userId, final DeviceStatusModel deviceStatusModel) {
        if (TextUtils.isEmpty(userId) || deviceStatusModel == null) {
            return;
        }
        if (mCCAtlasClient == null || mCCAtlasClient.getUserList() == null) {
            return;
        }
        CCUser ccUser = null;
        List<CCUser> userList = mCCAtlasClient.getUserList();
        for (CCUser user : userList) {
            if (user == null || user.getUserId() == null) {
                continue;
            }
            if (user.getUserId().equals(userId)) {
                ccUser = user;
                break;
            }
        }
        if (ccUser == null) {
            return;
        }
        if (CallbackManager.getInstance().classmateCallback != null) {
            CallbackManager.getInstance().classmateCallback.onUpMai(userId, deviceStatusModel.mc == DeviceStatusEnum.USE.getCode());
            CallbackManager.getInstance().classmateCallback.onDraw(userId, deviceStatusModel.draw);
        }
        if (mServerDeviceStatusMap != null) {
            mServerDeviceStatusMap.put(userId, deviceStatusModel);
        }
        // Role 0 is the teacher, role 4 an assistant, and role 1 is acted on only when the id is
        // the local user. Other roles only get the classmate callbacks above.
        switch (ccUser.getUserRole()) {
            case 0:
                // The teacher model is updated before getHasNeedShowRemoteStream runs below, so
                // that check already sees the new camera value and returns true only if an
                // assistant's published stream can still be shown.
                mTeacherClassStatusModel.userId = userId;
                mTeacherClassStatusModel.deviceStatusModel = deviceStatusModel;
                //给视频展示页面的使用
                if (CallbackManager.getInstance().remoteVideoCallback != null) {
                    // Video changes are made only while the manager reports the class as live.
                    // With the camera in use but no stream stored yet, nothing is attached.
                    if (mBokeCCManager != null && mBokeCCManager.onGetLiveStatus()) {
                        if (deviceStatusModel.camera == DeviceStatusEnum.USE.getCode()) {
                            if (mTeacherClassStatusModel.object != null) {
                                //展示老师的流
                                if (mBokeCCAvManager != null) {
                                    mBokeCCAvManager.attachStream2SurfaceView((CCStream) mTeacherClassStatusModel.object);
                                }
                            }
                        } else {
                            // With no remote video left to show, the UI is told that the teacher
                            // left if no role-0 user remains in the room, or otherwise that the
                            // teacher's camera is off.
                            if (!getHasNeedShowRemoteStream()) {
                                if (CallbackManager.getInstance().remoteVideoCallback != null) {
                                    if (!getTeacherInRoom()) {
                                        CallbackManager.getInstance().remoteVideoCallback.onTeacherLeaveClassroom();
                                    } else {
                                        CallbackManager.getInstance().remoteVideoCallback.onTeacherSwitchSelfCamera(false);
                                    }
                                }

                            }
                        }
                    }
                }
                break;
            case 1:
                if (mBokeCCManager != null) {
                    if (userId.equals(mBokeCCManager.getUserId())) {
                        final boolean chat = deviceStatusModel.chat;
                        boolean draw = deviceStatusModel.draw;
                        // Chat handling runs only when the chat UI reports that chat is enabled,
                        // and it is posted to the main thread because it drives chat UI callbacks.
                        if (CallbackManager.getInstance().chatCallback != null && CallbackManager.getInstance().chatCallback.onGetChatEnableByUI()) {
                            ThreadUtils.runOnMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!chat) {
                                        CallbackManager.getInstance().chatCallback.onChatGagMyself(!chat, GapTypeEnum.TEACHER);
                                    } else {
                                        if (mBokeCCManager != null && mBokeCCManager.mContext != null) {
                                            // If chat was reopened by the teacher, a local mute
                                            // recorded under "<userId>_gap_local" still applies
                                            // when it is under 600 seconds old. For example, a
                                            // stamp from 5 minutes ago gives 300000 ms / 1000 =
                                            // 300 < 600, so the user stays muted with the LOCAL
                                            // type. A missing stamp reads as -1 and gives a huge
                                            // difference, so no mute is applied.
                                            String localChatGapTimeStampKey = mBokeCCManager.getUserId() + "_gap_local";
                                            long localChatGapTimeStamp = SPUtil.getInstance(mBokeCCManager.mContext).getSp().getLong(localChatGapTimeStampKey, -1);
                                            long currentTime = new Date().getTime();
                                            if ((currentTime - localChatGapTimeStamp) / 1000 < 10 * 60) {
                                                CallbackManager.getInstance().chatCallback.onChatGagMyself(true, GapTypeEnum.LOCAL);
                                            }
                                        }
                                    }
                                }
                            });

                        }
                        // Drawing permission only turns the pen on, and only while the pen options
                        // view is hidden. A draw value of false does not turn the pen off here.
                        if (draw) {
                            if (mBokeCCCourseManager != null && CallbackManager.getInstance().courseCallback != null && !CallbackManager.getInstance().courseCallback.onGetCurrentPenOptionViewIsShow()) {
                                mBokeCCCourseManager.onSetPenEnable(true);
                            }
                        }
                    }

                }
                break;
            case 4:
                // Keeps any existing entry so that a stream already saved on it is preserved, and
                // creates one on the assistant's first status. The entry is stored before the show
                // check below so that it takes the new camera value into account.
                UserClassStatusModel userClassStatusModel = mAssistantClassStatusModelMap.get(userId);
                if (userClassStatusModel == null) {
                    userClassStatusModel = new UserClassStatusModel();
                    userClassStatusModel.userId = userId;
                }
                userClassStatusModel.deviceStatusModel = deviceStatusModel;
                mAssistantClassStatusModelMap.put(userId, userClassStatusModel);
                if (deviceStatusModel.camera == DeviceStatusEnum.USE.getCode()) {
                    if (userClassStatusModel.object != null) {
                        //展示助教的流
                        if (mBokeCCAvManager != null) {
                            mBokeCCAvManager.attachStream2SurfaceView((CCStream) userClassStatusModel.object);
                        }
                    }

                } else {
                    if (!getHasNeedShowRemoteStream()) {
                        if (CallbackManager.getInstance().remoteVideoCallback != null) {
                            // Unlike the teacher case, this branch is gated on the SDK's
                            // isRoomLive rather than the manager's live status, and attaching a
                            // stream is not gated at all.
                            if (mCCAtlasClient != null && mCCAtlasClient.isRoomLive()) {
                                if (!getTeacherInRoom()) {
                                    CallbackManager.getInstance().remoteVideoCallback.onTeacherLeaveClassroom();
                                } else {
                                    CallbackManager.getInstance().remoteVideoCallback.onTeacherSwitchSelfCamera(false);
                                }
                            }
                        }

                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * True if some assistant has the camera in use and a stored stream, or if the teacher's latest
     * status has the camera in use. For the teacher, no stored stream is required.
     */
    public boolean getHasNeedShowRemoteStream() {
        boolean result = false;
        if (getHasAssistantOpenCameraAndPublish() != null) {
            result = true;
        } else {
            if (mTeacherClassStatusModel == null) {
                result = false;
            } else {
                if (mTeacherClassStatusModel.deviceStatusModel == null) {
                    result = false;
                } else {
                    if (mTeacherClassStatusModel.deviceStatusModel.camera == DeviceStatusEnum.USE.getCode()) {
                        result = true;
                    } else {
                        result = false;
                    }
                }
            }
        }
        return result;
    }


    /**
     * Returns the stream of the first assistant whose camera is in use and whose stream is stored.
     * When several qualify, which one comes first depends on HashMap iteration order. It returns
     * null when none qualify.
     */
    public CCStream getHasAssistantOpenCameraAndPublish() {
        CCStream ccStream = null;
        if (mAssistantClassStatusModelMap != null && !mAssistantClassStatusModelMap.isEmpty()) {
            Collection<UserClassStatusModel> values = mAssistantClassStatusModelMap.values();
            for (UserClassStatusModel model : values) {
                if (model == null || model.deviceStatusModel == null) {
                    continue;
                }
                if (model.deviceStatusModel.camera == DeviceStatusEnum.USE.getCode() && (model.object != null)) {
                    ccStream = (CCStream) model.object;
                    break;
                }
            }
        }
        return ccStream;
    }


    public UserClassStatusModel getAssistantClassStatusModel(String userId) {
        UserClassStatusModel userClassStatusModel = null;
        if (mAssistantClassStatusModelMap != null && mAssistantClassStatusModelMap.containsKey(userId)) {
            userClassStatusModel = mAssistantClassStatusModelMap.get(userId);
        }
        return userClassStatusModel;
    }

    /**
     * Replaces any entry for this user, including its stream, with the given value.
     */
    public void saveAssistantClassStatusModel(String userId, UserClassStatusModel value) {
        if (mAssistantClassStatusModelMap == null) {
            mAssistantClassStatusModelMap = new HashMap<>();
        }
        mAssistantClassStatusModelMap.put(userId, value);
    }

    /**
     * Only updates the local status model; sendDeviceStatus must run afterwards to publish it.
     * When the camera is off, the status is NO_USE if camera permission is granted and NO_HAVE
     * otherwise.
     */
    public void updateCameraStatus(boolean isOn) {
        if (mBokeCCManager == null || mBokeCCManager.mDeviceStatusModel == null || mBokeCCManager.mContext == null) {
            return;
        }
        mBokeCCManager.mDeviceStatusModel.camera = isOn ? DeviceStatusEnum.USE.getCode() : (mBokeCCManager.getHasCameraPermission() ? DeviceStatusEnum.NO_USE.getCode() : DeviceStatusEnum.NO_HAVE.getCode());
    }

    /**
     * Same rule as updateCameraStatus, applied to the microphone field mc using the microphone
     * permission.
     */
    public void updateMCStatus(boolean isOn) {
        if (mBokeCCManager == null || mBokeCCManager.mDeviceStatusModel == null || mBokeCCManager.mContext == null) {
            return;
        }
        mBokeCCManager.mDeviceStatusModel.mc = isOn ? DeviceStatusEnum.USE.getCode() : (mBokeCCManager.getHasMicPermission() ? DeviceStatusEnum.NO_USE.getCode() : DeviceStatusEnum.NO_HAVE.getCode());
    }

    /**
     * Reads the local user's lianmai status from the SDK user list. It returns -1 when the user is
     * not listed or when any exception occurs, including one from a missing manager.
     */
    public int onGetCurrentLianmaiStatus() {
        int i = -1;
        try {
            CCUser ccUserByUserIdForUserList = getCCUserByUserIdForUserList(mBokeCCManager.getUserId());
            if (ccUserByUserIdForUserList != null) {
                LoggerUtils.d("onGetCurrentLianmaiStatus = " + ccUserByUserIdForUserList.getLianmaiStatus());
                i = ccUserByUserIdForUserList.getLianmaiStatus();
            }
        } catch (Exception e) {
            i = -1;
        }
        return i;
    }

    /**
     * Linear scan of the SDK list that returns the first user with an equal id. It returns null
     * for an empty id, an absent client or no match.
     */
    private CCUser getCCUserByUserIdForUserList(String userId) {
        CCUser currentConcern = null;
        if (!TextUtils.isEmpty(userId) && mCCAtlasClient != null) {
            List<CCUser> userList = mCCAtlasClient.getUserList();
            LoggerUtils.d("getCCUserByUserIdForUserList = " + userList);
            if (userList != null) {
                for (CCUser ccUser : userList) {
                    if (ccUser == null) {
                        continue;
                    }
                    if (ccUser.getUserId().equals(userId)) {
                        currentConcern = ccUser;
                        break;
                    }
                }
            }
        }
        return currentConcern;
    }

    /**
     * Clearing mInstance means the next getInstance constructs a new object that re-reads the
     * managers and starts with empty user, status and avatar caches. References to this old
     * instance still hold its maps and its mBokeCCManager.
     */
    public void onRelease() {
        mBokeCCAvManager = null;
        mBokeCCCourseManager = null;
        mBokeCCIMManager = null;
        mInstance = null;
        mCanEnterUserListUpdateListener = true;
    }
}
