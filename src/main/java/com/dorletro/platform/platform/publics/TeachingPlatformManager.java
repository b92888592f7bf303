/*
 * Drives entry into a classroom as a process-wide singleton. enterClassroom checks its input and
 * shows loading, then fetches the room configuration. If a user name or password is required, it
 * shows an input dialog first. It then requests SDK init parameters, initializes the player when
 * the platform type calls for it, and starts the tablet or phone classroom activity. Success
 * clears all state, including the singleton, so every entry begins from a fresh instance. Failures
 * at each step reach the registered IEnterClassroomResultCallback with a code and message.
 */
package com.dorletro.platform.platform.publics;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.kk.taurus.playerbase.config.PlayerConfig;
import com.kk.taurus.playerbase.config.PlayerLibrary;
import com.kk.taurus.playerbase.entity.DecoderPlan;
import com.kk.taurus.playerbase.record.PlayRecordManager;
import com.dorletro.platform.R;
import com.dorletro.platform.activity.ClassroomActivity;
import com.dorletro.platform.activity.ClassroomTableActivity;
import com.dorletro.platform.callback.IEnterClassroomResultCallback;
import com.dorletro.platform.config.ApiConfig;
import com.dorletro.platform.config.Config;
import com.dorletro.platform.config.LogConfigurator;
import com.dorletro.platform.config.ResConfig;
import com.dorletro.platform.decoder.ijkplayer.IjkPlayer;
import com.dorletro.platform.dialog.EnterMeetInputInfoDialog;
import com.dorletro.platform.dialog.LoadingAlertDialog;
import com.dorletro.platform.model.PlatformConfigInfoModel;
import com.dorletro.platform.model.PlatformUIModel;
import com.dorletro.platform.platform.publics.request.GetPlatformConfigInfoApi;
import com.dorletro.platform.platform.publics.request.GetSDKInitParamsApi;
import com.dorletro.platform.utils.LoggerUtils;
import com.syvaNo.json.GsonInstance;
import com.syvaNo.util.IntentUtils;
import com.syvaNo.util.ScreenUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * 授课平台管理类
 */
@SuppressWarnings({"unchecked", "WeakerAccess", "FieldCanBeLocal", "UnusedReturnValue", "SynchronizeOnNonFinalField"})
public class TeachingPlatformManager {
    // Cleared by release() after a successful entry, so the next getInstance() builds a new
    // manager. Callers must set the callback and options again after that.
    private static TeachingPlatformManager mInstance;
    private IEnterClassroomResultCallback mCallback;
    private GetPlatformConfigInfoApi mGetPlatformConfigInfoApi;
    private GetSDKInitParamsApi mGetSDKInitParamsApi;
    // Held weakly so the member-full alert can find the requesting activity without keeping it
    // alive.
    private WeakReference<Activity> mSDKParamsActivity;
    private EnterMeetInputInfoDialog mEnterMeetInputInfoDialog;
    private AlertDialog mMeetMemberFullAlertDailog;
    private LoadingAlertDialog mLoadAlertDialog;
    // Controls only the built-in loading dialog; onShowLoad and onDismissLoad still fire when it
    // is false.
    private boolean mLoadEnable = true;
    private final int CODE_MEET_MEMBER_FULL = 7104;//会议人数达到上限

    public TeachingPlatformManager() {

    }

    // Creates the instance on the first call, or on the first call after release() has cleared it.
    public static synchronized TeachingPlatformManager getInstance() {
        if (mInstance == null) {
            synchronized (TeachingPlatformManager.class) {
                if (mInstance == null) {
                    mInstance = new TeachingPlatformManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * 设置UI界面自定义类
     *
     * @param platformUIModel
     */
    public TeachingPlatformManager setCustomUI(PlatformUIModel platformUIModel) {
        ResConfig.getInstance().setPlatformCustomUI(platformUIModel);
        return this;
    }

    /**
     * 设置进入授课平台回调
     *
     * @param callback
     * @return
     */
    public TeachingPlatformManager setEnterClassroomResultCallback(IEnterClassroomResultCallback callback) {
        mCallback = callback;
        return this;
    }

    /**
     * 设置接口环境：测试、正式环境切换
     *
     * @param apiType
     * @return
     */
    public TeachingPlatformManager setApiType(int apiType) {
        // Only a changed type triggers the reflective update, so repeating the current value costs
        // nothing.
        if (Config.P_API_TYPE != apiType) {
            changeRootUrl(apiType);
        }
        return this;
    }

    /**
     * 进入授课平台Loading加载默认显示开关
     * --true：显示，false：不显示
     *
     * @param loadEnable
     * @return
     */
    public TeachingPlatformManager setLoadEnable(boolean loadEnable) {
        this.mLoadEnable = loadEnable;
        return this;
    }

    /**
     * 进入授课平台
     *
     * @param context
     * @param classCode
     */
    public synchronized void enterClassroom(Activity context, String classCode) {
        enterClassroom(context, classCode, null);
    }

    /**
     * 进入授课平台
     *
     * @param context       -- 上下文
     * @param classCode
     * @param classroomInfo
     */
    public synchronized void enterClassroom(Activity context, String classCode, String classroomInfo) {
        if (context == null || context.isDestroyed() || context.isFinishing()) {
            if (mCallback != null) {
                mCallback.onEnterClassroomFailed(-4, "Activity为空或无效");
            }
            return;
        }

        // Logging is set up before the class code check, so it runs even for requests that then
        // fail with -1.
        initLogSystem();

        if (TextUtils.isEmpty(classCode)) {
            if (mCallback != null)
                mCallback.onEnterClassroomFailed(-1, context.getResources().getString(R.string.code_can_not_be_empty));
            return;
        }

        // The API object is created once and reused until release(). Its callbacks reach mCallback
        // and the dialogs through this instance.
        if (mGetPlatformConfigInfoApi == null) {
            mGetPlatformConfigInfoApi = new GetPlatformConfigInfoApi() {
                @Override
                public void onSuccess(Activity activity, String code, String classroomInfo, PlatformConfigInfoModel platformConfigInfoModel) {
                    if (platformConfigInfoModel != null) {
                        // With no credentials required, the room's ClassSetting is forwarded as
                        // JSON. It falls back to an empty string when the setting is absent. When
                        // the model is null, neither branch runs.
                        if (!platformConfigInfoModel.NeedPassword && !platformConfigInfoModel.NeedUserName) {
                            String classSetting = (platformConfigInfoModel != null && platformConfigInfoModel.ClassSetting != null) ? GsonInstance.getGson().toJson(platformConfigInfoModel.ClassSetting) : "";
                            getInitSDKParams(activity, code, null, null, classroomInfo, classSetting);
                        } else {
                            showAlert(activity, code, platformConfigInfoModel, classroomInfo);
                        }
                    }
                }

                @Override
                public void onFailed(int code, String msg) {
                    dismissLoadDialog();
                    if (mCallback != null)
                        mCallback.onEnterClassroomFailed(code, msg);
                }
            };
        }
        showLoadDialog(context);
        mGetPlatformConfigInfoApi.execute(context, classCode, classroomInfo);
    }

    /**
     * 是否需要填写用户名与密码
     */
    private void showAlert(Activity activity, String code, PlatformConfigInfoModel platformConfigInfoModel, String classroomInfo) {
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            if (mCallback != null) {
                mCallback.onEnterClassroomFailed(-4, "Activity为空或无效");
            }
            dismissLoadDialog();
            return;
        }
        if (platformConfigInfoModel == null) {
            if (mCallback != null)
                mCallback.onEnterClassroomFailed(-3, activity.getResources().getString(R.string.classroom_config_empty));
            dismissLoadDialog();
            return;
        }
        // A fresh input dialog is built on every call and replaces any earlier one held in the
        // field.
        mEnterMeetInputInfoDialog = new EnterMeetInputInfoDialog(activity);

        mEnterMeetInputInfoDialog.setIEnterMeetRequestCallback(new EnterMeetInputInfoDialog.IEnterMeetDetermineCallback() {
            @Override
            public void onDetermine(String password, String userName) {
                showLoadDialog(activity);
                String classSetting = (platformConfigInfoModel != null && platformConfigInfoModel.ClassSetting != null) ? GsonInstance.getGson().toJson(platformConfigInfoModel.ClassSetting) : "";
                // Credentials are passed as userName then password here. getInitSDKParams reorders
                // them for execute, so both signatures must change together.
                getInitSDKParams(activity, code, userName, password, classroomInfo, classSetting);
            }
        });

        String title = activity.getResources().getString(R.string.enter_classroom);
        // RoomType 4 switches the dialog title to the enter_meet string; every other type keeps
        // the enter_classroom title.
        if (platformConfigInfoModel.ClassParam != null && platformConfigInfoModel.ClassParam.RoomType == 4) {
            title = activity.getResources().getString(R.string.enter_meet);
        }

        mEnterMeetInputInfoDialog.setParams(platformConfigInfoModel.NeedUserName, platformConfigInfoModel.NeedPassword, title);
        mEnterMeetInputInfoDialog.show();
        // Loading is dismissed only after the dialog is shown, so the user always sees one or the
        // other.
        dismissLoadDialog();
    }

    private void getInitSDKParams(final Activity context, String code, String userName, String password, String classroomInfo, String classSetting) {
        if (mGetSDKInitParamsApi == null) {
            mGetSDKInitParamsApi = new GetSDKInitParamsApi() {
                @Override
                public void onSuccess(Activity activity, int platformType, String sdkInitParams, String classroomInfo) {
                    // On success the credential dialog, if any, is closed before the classroom
                    // opens.
                    if (mEnterMeetInputInfoDialog != null && mEnterMeetInputInfoDialog.isShowing()) {
                        mEnterMeetInputInfoDialog.dismiss();
                    }
                    dismissLoadDialog();
                    toClassroom(activity, sdkInitParams, classroomInfo, platformType);
                }

                @Override
                public void onFailed(int code, String msg, boolean showError) {
                    dismissLoadDialog();
                    // showError gates only the UI. The callback below still receives every
                    // failure.
                    if (showError) {
                        if (code == CODE_MEET_MEMBER_FULL) {
                            if (mEnterMeetInputInfoDialog != null && mEnterMeetInputInfoDialog.isShowing()) {
                                mEnterMeetInputInfoDialog.dismiss();
                            }
                            setMeetMemberFullAlertDialogShow(mSDKParamsActivity != null ? mSDKParamsActivity.get() : null, true);
                        } else {
                            // Any other error code is shown inline in the credential dialog, which
                            // exists only on the credential path.
                            if (mEnterMeetInputInfoDialog != null)
                                mEnterMeetInputInfoDialog.setError(msg);
                        }
                    }

                    if (mCallback != null)
                        mCallback.onEnterClassroomFailed(code, msg);
                }
            };
        }
        // This is refreshed on every request, so the member-full alert attaches to the latest
        // caller.
        mSDKParamsActivity = new WeakReference<>(context);
        mGetSDKInitParamsApi.execute(context, code, password, "App", userName, classroomInfo, classSetting);
    }

    private void toClassroom(Activity activity, String sdkInitParams, String classroomInfo, int platformType) {
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            if (mCallback != null) {
                mCallback.onEnterClassroomFailed(-4, "Activity为空或无效");
            }
            return;
        }

        // The player is configured before the activity starts, so the classroom can play media
        // immediately.
        initPlayer(activity.getApplicationContext(), platformType);

        Intent intent = new Intent();
        intent.putExtra("SDKInitParams", sdkInitParams);
        intent.putExtra("ClassroomInfo", classroomInfo);
        intent.putExtra("MplatformType", platformType);
        LoggerUtils.d("model = " + Build.MODEL + " isTabletDevice = " + ScreenUtils.isTabletDevice(activity));
        if (ScreenUtils.isTabletDevice(activity)) {
            intent.setClass(activity, ClassroomTableActivity.class);
        } else {
            intent.setClass(activity, ClassroomActivity.class);
        }
        // The activity starts only if the intent resolves. Success is still reported below either
        // way.
        if (IntentUtils.checkIntentAvailable(activity, intent)) {
            activity.startActivity(intent);
        }

        // The callback is copied first because release() clears mCallback; success is reported
        // after all state is gone.
        IEnterClassroomResultCallback callback = mCallback;
        release();

        if (callback != null) {
            callback.onEnterClassroomSuccess(platformType);
        }
    }

    private void release() {
        mCallback = null;
        mGetPlatformConfigInfoApi = null;
        mGetSDKInitParamsApi = null;
        mEnterMeetInputInfoDialog = null;
        mMeetMemberFullAlertDailog = null;
        if (mLoadAlertDialog != null) {
            mLoadAlertDialog.release();
            mLoadAlertDialog = null;
        }
        // Dropping the singleton discards this object, including the API objects and mLoadEnable.
        mInstance = null;
    }

    private void changeRootUrl(int apiType) {
        Config config = new Config();
        try {
            // P_API_TYPE is written by reflection, then ApiConfig.changeConditionByStatic is
            // called. Any reflection failure is printed and leaves the type as it was.
            Field field = config.getClass().getDeclaredField("P_API_TYPE");
            field.setAccessible(true);
            field.set(config, apiType);
            ApiConfig.changeConditionByStatic();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showLoadDialog(Activity activity) {
        // The external hook fires even when the activity is gone and no dialog is shown.
        if (mCallback != null) mCallback.onShowLoad();
        if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
            return;
        }
        if (mLoadEnable) {
            mLoadAlertDialog = LoadingAlertDialog.getInstance(activity);
            // The show call is skipped when the dialog is already visible, so repeated calls do
            // not stack.
            if (!mLoadAlertDialog.isShowing()) {
                mLoadAlertDialog.show();
            }
        }
    }

    private void dismissLoadDialog() {
        // The dismiss hook always fires, even if no built-in dialog was shown.
        if (mCallback != null) mCallback.onDismissLoad();
        if (mLoadAlertDialog != null && mLoadAlertDialog.isShowing()) {
            mLoadAlertDialog.dismiss();
        }
    }

    /**
     * 初始化播放器
     *
     * @param context
     * @param platformType
     */
    private void initPlayer(Context context, int platformType) {
        // Only platform types 101, 104 and 106 set up the player. It registers IjkPlayer as
        // decoder plan 1 and makes it the default. Play records are turned off, with a record
        // limit of 100.
        if (platformType == 101
                || platformType == 104
                || platformType == 106) {
            PlayerConfig.addDecoderPlan(
                    new DecoderPlan(
                            1,
                            IjkPlayer.class.getName(),
                            "IjkPlayer"));
            PlayerConfig.setDefaultPlanId(1);
            PlayerConfig.setUseDefaultNetworkEventProducer(true);
            PlayerConfig.playRecord(false);
            PlayRecordManager.setRecordConfig(
                    new PlayRecordManager.RecordConfig
                            .Builder()
                            .setMaxRecordCount(100)
                            .build());
            PlayerLibrary.init(context);
        }
    }

    //初始化日志系统
    private void initLogSystem() {
        try {
            LogConfigurator.confifure("p");
        } catch (Exception e) {
            // 日志初始化失败不影响进入课堂
        }
    }

    //设置人数已满Alert弹出框
    private void setMeetMemberFullAlertDialogShow(Activity activity, boolean isShow) {
        if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
            if (isShow) {
                // The dialog is rebuilt when none exists or when it was built for a different
                // activity, judged by hash code, so it never shows on a stale window.
                if (mMeetMemberFullAlertDailog == null || (mMeetMemberFullAlertDailog.getContext().hashCode() != activity.hashCode())) {
                    View dialogLayout = LayoutInflater.from(activity).inflate(R.layout.dialog_meet_member_full, null);
                    mMeetMemberFullAlertDailog = new AlertDialog.Builder(activity).setView(dialogLayout).create();
                    // The window background is made transparent so only the inflated layout's own
                    // styling shows.
                    mMeetMemberFullAlertDailog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

                    View tvSure = dialogLayout.findViewById(R.id.btn_determine);
                    tvSure.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (mMeetMemberFullAlertDailog != null && mMeetMemberFullAlertDailog.isShowing()) {
                                mMeetMemberFullAlertDailog.dismiss();
                            }
                        }
                    });
                }
                mMeetMemberFullAlertDailog.show();
            } else {
                // A hide request dismisses whatever dialog exists; in this code every call passes
                // true.
                if (mMeetMemberFullAlertDailog != null) {
                    mMeetMemberFullAlertDailog.dismiss();
                }
            }
        }
    }
}
