/*
 * Hosts a live-classroom screen and connects it to a platform SDK manager chosen from the
 * launching intent. onCreate parses the intent's JSON extras into the enter model and picks a
 * manager by platform type; the first window focus hands that manager to CallbackManager,
 * initializes it and joins the room. Callbacks from the manager (join success, live start or end,
 * kick-out, offline, loading, errors) drive dialogs, the orientation detector and the network
 * receiver. Lifecycle pause, resume and destroy are forwarded to the manager, and onDestroy
 * releases the shared singletons. A set of helpers builds intents and broadcasts through the
 * shared mIntent field.
 */
package com.dorletro.platform.activity.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dorletro.platform.R;
import com.dorletro.platform.activity.ClassroomActivity;
import com.dorletro.platform.activity.ClassroomTableActivity;
import com.dorletro.platform.callback.IClassroomGeneralUICallback;
import com.dorletro.platform.callback.IClassroomSDKManagerCallback;
import com.dorletro.platform.callback.INetWorkStateCallback;
import com.dorletro.platform.config.ResConfig;
import com.dorletro.platform.dialog.KickOutDialog;
import com.syvaNo.dialog.LoadingDialog;
import com.dorletro.platform.dialog.NetWorkStatusTipsDialog;
import com.dorletro.platform.dialog.NoWifiTipDialog;
import com.dorletro.platform.dialog.OffLineDialog;
import com.dorletro.platform.listener.ClassroomUserClickListener;
import com.dorletro.platform.model.ArrangeCourseInfo;
import com.dorletro.platform.model.ClassroomEnterModel;
import com.dorletro.platform.model.PlatformActionEnum;
import com.dorletro.platform.mvp.presenter.BasePresenterImpl;
import com.dorletro.platform.mvp.view.BaseView;
import com.dorletro.platform.platform.bokecc.BokeCCManager;
import com.dorletro.platform.platform.gensee.GenseeManager;
import com.dorletro.platform.platform.publics.CallbackManager;
import com.dorletro.platform.platform.txCloud.TXCloudManager;
import com.dorletro.platform.receiver.NetWorkStateReceiver;
import com.dorletro.platform.utils.CLOrientationDetector;
import com.dorletro.platform.utils.LoggerUtils;
import com.dorletro.platform.view.MoveWindowView;
import com.dorletro.platform.view.SendMessageLinearLayout;
import com.syvaNo.dialog.ConfirmDialog;
import com.syvaNo.json.GsonInstance;
import com.syvaNo.util.KeyboardUtils;
import com.syvaNo.util.LogUtils;
import com.syvaNo.util.ScreenUtils;
import com.syvaNo.util.ThreadUtils;
import com.syvaNo.util.ToastUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Generic base for classroom activities: V is the view contract and T the presenter bound to it by
 * MVPBaseActivity, while this class also receives network-state and general classroom UI
 * callbacks.
 */
public abstract class BaseActivity<V extends BaseView, T extends BasePresenterImpl<V>>
        extends MVPBaseActivity<V, T> implements INetWorkStateCallback, IClassroomGeneralUICallback {

    /**
     * Set once in init from the platform type; it stays null for an unsupported type, which
     * onWindowFocusChanged reports as an error instead of joining.
     */
    public IClassroomSDKManagerCallback mIClassroomSDKManagerCallback;//不同平台实现类
    /**
     * Shared scratch intent: initIntent replaces it, and putExtra and the startActivity overloads
     * read it, so initIntent must run first in each call chain.
     */
    private Intent mIntent = null;
    public String TAG;//当前类的类名
    /**
     * Set in onPause and cleared in onResume, so the manager's resume hook runs only after a real
     * pause and not on the first resume after creation.
     */
    private boolean isPause;//处于onPause()
    private Context mContext;//上下文对象
    private NetWorkStateReceiver mNetWorkStateReceiver;//网络状态监听器
    private LoadingDialog mLoadingDialog;                 //教室加载对话框
    public ClassroomEnterModel mClassroomEnterModel;     //进入教室返回模型
    private ArrangeCourseInfo mArrangeCourseInfo;
    private NetWorkStatusTipsDialog mNetWorkStatusTipsDialog;//网络状态变更弹框
    private KickOutDialog mKickOutDialog;                //被踢出后的对话框
    private ConfirmDialog mSqueezeOutDialog;                //被挤下线后的对话框
    private NoWifiTipDialog mNoWifiTipDialog;            //移动网络的对话框
    private OffLineDialog mOffLineDialog;                //离线对话框
    private AlertDialog mLiveEndAlertDialog;             //下课对话
    public CLOrientationDetector mCLOrientationDetector;//重力感应器

    /**
     * Raw JSON extra; init parses it into mClassroomEnterModel.
     */
    private String mSDKInitParams;                //SDK初始化参数
    private RelativeLayout gifRelativeLayout;
    private ImageView iv_gif;
    private ViewStub mViewStub;
    private AnimationDrawable mAnimationDrawable;
    /**
     * Guards onWindowFocusChanged so SDK init and room joining happen on the first focus gain
     * only, not every time the window regains focus.
     */
    private boolean mFirstJoin = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved state is non-null only when the system recreates the activity, so the
        // recreated instance is closed; the rest of onCreate still runs.
        if (null != savedInstanceState) {//系统配置发生了改变或者activity处于后台很长时间被系统回收，重新走一遍oncreat生命周期
            finish();
        }
        // A translucent pixel format is set before any content view is attached.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        mContext = this;
        TAG = getClass().getSimpleName();
        //判断是否设置全屏
        if (setHiddenNotificationBar()) {
            //取消状态栏显示
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // A subclass returning 0 gets no layout inflated here.
        if (getLayoutId() != 0) {
            setContentView(getLayoutId());
        }
        // Registers this activity with CallbackManager before init, so platform callbacks can
        // reach it from the start.
        CallbackManager.getInstance().setCallback(this);
        init();
    }

    /**
     * Reads three intent extras: the SDK init JSON, an optional course-info JSON and the platform
     * type, which defaults to -1 when absent.
     */
    public void init() {
        mSDKInitParams = getIntent().getStringExtra("SDKInitParams");
        String Info = getIntent().getStringExtra("ClassroomInfo");
        int mPlatformType = getIntent().getIntExtra("MplatformType", -1);
        // Parse failures are logged and swallowed, leaving mClassroomEnterModel null or partly
        // filled; later code null-checks it rather than relying on it.
        try {
            mClassroomEnterModel = GsonInstance.getGson().fromJson(mSDKInitParams, ClassroomEnterModel.class);
            // Course info from the separate extra is used only when the enter model parsed but
            // carries no Info of its own and the extra is non-empty, so an embedded Info always
            // wins.
            if (null != mClassroomEnterModel && null == mClassroomEnterModel.Info && !TextUtils.isEmpty(Info)) {
                mArrangeCourseInfo = GsonInstance.getGson().fromJson(Info, ArrangeCourseInfo.class);
                mClassroomEnterModel.Info = mArrangeCourseInfo;
            }
        } catch (Exception e) {
            LoggerUtils.d("BaseActivity init gson e = " + e.getMessage());
        }
        //初始化SDK
        switch (mPlatformType) {
            case 101:
            case 104:
                mIClassroomSDKManagerCallback = new GenseeManager(this);
                break;
            case 108:
                mIClassroomSDKManagerCallback = new TXCloudManager(this);
                break;
            case 106:
                mIClassroomSDKManagerCallback = new BokeCCManager(this);
                break;
        }
    }

    /**
     * 教室页面打开后走此方法
     */
    @Override
    public void onJoinRoomSuccess() {
        // Both the ad and the auto-sort steps depend on optional singleton callbacks, so each is
        // skipped silently when that part of the screen has not registered.
        if (null != CallbackManager.getInstance().courseCallback) {
            CallbackManager.getInstance().courseCallback.onAddCoursewareView();
            // The ad is offered only while the live session has not started, judged by the SDK
            // manager registered in CallbackManager.
            if (null != CallbackManager.getInstance().SDKManagerCallback
                    && !CallbackManager.getInstance().SDKManagerCallback.onGetLiveStatus()) {
                if (mClassroomEnterModel != null
                        && mClassroomEnterModel.ClassSetting != null) {
                    if (mClassroomEnterModel.ClassSetting.IsHasImageAD
                            && mClassroomEnterModel.ClassSetting.ADConfig != null
                            && mClassroomEnterModel.ClassSetting.ADConfig.Resource != null) {
                        List<String> urls;
                        // Tablets read the Apad URL list and phones the Android list; an empty or
                        // missing list shows no ad.
                        if (ScreenUtils.isTabletDevice(mContext)) {
                            urls = mClassroomEnterModel.ClassSetting.ADConfig.Resource.Apad;
                        } else {
                            urls = mClassroomEnterModel.ClassSetting.ADConfig.Resource.Android;
                        }
                        if (urls != null && urls.size() > 0) {
                            CallbackManager.getInstance().courseCallback.onAction(PlatformActionEnum.SHOW_AD, urls);
                        }
                    }
                }
            }
        }
        if (null != CallbackManager.getInstance().classmateCallback) {
            if (null != mClassroomEnterModel && null != mClassroomEnterModel.ClassSetting) {
                // Passes the class setting's refresh flag straight through as the auto-sort switch
                // for the classmate list.
                CallbackManager.getInstance().classmateCallback.onSetAutoSortEnable(mClassroomEnterModel.ClassSetting.IsRefreshUserList);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Init and join run here rather than in onCreate, so the window is already shown when
        // joining starts.
        if (hasFocus && mFirstJoin) {
            mFirstJoin = false;
            if (mIClassroomSDKManagerCallback != null) {
                // The manager becomes CallbackManager's SDK callback before init, so callbacks
                // raised during init and joining can find it.
                CallbackManager.getInstance().setCallback(mIClassroomSDKManagerCallback);
                mIClassroomSDKManagerCallback.init(mClassroomEnterModel);
                if (mIClassroomSDKManagerCallback != null) {
                    mIClassroomSDKManagerCallback.onCheckNetStatusAndJoinRoom();//进教室
                }
            } else {
                // Reports the unsupported or missing platform type through the four-argument
                // onError, passing -1 for both mode and error code.
                onError(-1, -1, getResources().getString(R.string.platformType_empty_or_not_support), true);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is registered only once the live session starts, so unregistering can throw
        // when it never was; the exception is swallowed.
        try {
            unregisterReceiver(mNetWorkStateReceiver);
        } catch (Exception e) {
            LogUtils.d("");
        }
        // Managers and dialogs are released before CallbackManager.release, while the manager is
        // still reachable through the singleton.
        if (mIClassroomSDKManagerCallback != null) {
            mIClassroomSDKManagerCallback.onActivityDestroy();
        }
        if (mLoadingDialog != null) {
            mLoadingDialog.release();
            mLoadingDialog = null;
        }

        if (mCLOrientationDetector != null) {
            mCLOrientationDetector.disable();
        }

        ClassroomUserClickListener.getInstance().onRelease();
        CallbackManager.getInstance().release();
        super.onDestroy();
    }

    /**
     * Layout resource for setContentView; returning 0 skips inflating a layout.
     */
    public abstract int getLayoutId();

    @Override
    public void onError(int mode, int error, boolean isNetworkError) {
        switch (mode) {
            case -4:
                onError(mode, error, getString(R.string.data_error), isNetworkError);
                break;
            case -3:
                onError(mode, error, getString(R.string.no_interet), isNetworkError);
                break;
            case -2:
                // The no-wifi dialog is created once and reused for later -2 errors.
                if (mNoWifiTipDialog == null) {
                    mNoWifiTipDialog = new NoWifiTipDialog(BaseActivity.this);
                }
                mNoWifiTipDialog.show(getSupportFragmentManager());
                break;
            default:
                onError(mode, error, "", isNetworkError);
                break;
        }
    }

    @Override
    public void onCoursewareViewAdded() {
        // The table variant keeps its orientation; other classroom screens unlock rotation only
        // while the session is live.
        if (!(getContext() instanceof ClassroomTableActivity)) {
            if (null != mIClassroomSDKManagerCallback && mIClassroomSDKManagerCallback.onGetLiveStatus()) {
                // The detector is created lazily and shared with onLiveStart, so whichever runs
                // first creates it and the other reuses it.
                if (null == mCLOrientationDetector) {
                    mCLOrientationDetector = new CLOrientationDetector(BaseActivity.this);
                }
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                mCLOrientationDetector.enable();
            }
        }
    }

    @Override
    public void onNoNetWork() {
    }

    @Override
    public void onLockScreen(boolean boo) {
        // Only forwards the lock flag when a detector exists, so locking before the live session
        // starts has no effect.
        if (mCLOrientationDetector != null) {
            mCLOrientationDetector.setIsLock(boo);
        }
    }

    @Override
    public void onShowLoading() {
        // This check runs on the calling thread; creation and showing are posted to the main
        // thread because dialogs need it.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            return;
        }

        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (mLoadingDialog == null) {
                    // The loading dialog comes from LoadingDialog.getInstance and is kept until
                    // onDestroy releases it.
                    mLoadingDialog = LoadingDialog.getInstance();
                }
                mLoadingDialog.show(getSupportFragmentManager());
            }
        });
    }

    @Override
    public void onFinishLoading() {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Nothing is dismissed when loading was never shown, since the dialog is created
                // lazily in onShowLoading.
                if (mLoadingDialog != null) {//loading等待框是否存在，存在时才可以去掉
                    mLoadingDialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onLeaveRoomResult(boolean isSuccess, String msg) {
        // Closes the screen whatever the result or message of leaving.
        finish();
    }

    @Override
    public void onKickOut() {
        // The kick-out dialog is built once and reused on later kick-outs.
        if (null == mKickOutDialog) {
            mKickOutDialog = new KickOutDialog(BaseActivity.this);
        }
        mKickOutDialog.show(getSupportFragmentManager());
    }

    @Override
    public void onSqueezeOut() {
        if (null == mSqueezeOutDialog) {
            // Built once with only a confirm button; confirming dismisses it and asks the manager
            // to leave the room, whose result then finishes the activity via onLeaveRoomResult.
            mSqueezeOutDialog = new ConfirmDialog.Builder()
                    .title(mContext.getResources().getString(R.string.tip))
                    .content(mContext.getResources().getString(R.string.account_is_logged_in_on_other_devices))
                    .cancelBtnIsShow(false)
                    .confimText(mContext.getResources().getString(R.string.i_konw))
                    .confimBtnColor(mContext.getResources().getColor(R.color.color_main))
                    .listener(new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onDialogCancel() {
                            mSqueezeOutDialog.dismiss();
                        }

                        @Override
                        public void onDialogConfirm() {
                            mSqueezeOutDialog.dismiss();
                            if (null != mIClassroomSDKManagerCallback) {
                                mIClassroomSDKManagerCallback.onLeaveRoom();
                            }
                        }
                    })
                    .build();
            // The user cannot dismiss this dialog by back or by touching outside, so confirming is
            // the only way out.
            mSqueezeOutDialog.setCancelable(false);
            mSqueezeOutDialog.setIsCanceledOnTouchOutside(false);
        }
        mSqueezeOutDialog.show(getSupportFragmentManager());
    }

    @Override
    public void onOffLine() {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                initOffLineDialog();
                // The showing check avoids stacking a second offline dialog when several offline
                // events arrive.
                if (!mOffLineDialog.isShowing()) {
                    mOffLineDialog.show(getSupportFragmentManager());
                }
            }
        });
    }

    @Override
    public void onLiveEnd() {
        showLiveEndDialog();
    }

    @Override
    public void onLiveStart() {
        registerNetWorkstatusReceiver();
        if (getContext() instanceof ClassroomActivity) {
            if (null == mCLOrientationDetector) {
                mCLOrientationDetector = new CLOrientationDetector(BaseActivity.this);
            }
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
            mCLOrientationDetector.enable();
        }
    }

    @Override
    public void onWifiConnected(boolean isConnected) {
        if (mNetWorkStatusTipsDialog != null) {
            // Connected maps to status 0 and disconnected to 1; the tips dialog exists only after
            // onLiveStart registered the receiver, so earlier events are ignored.
            mNetWorkStatusTipsDialog.setNetWorkStatus(isConnected ? 0 : 1, getSupportFragmentManager());
        }
    }

    public void onAudioPlaying(final boolean isPlaying) {
        // A stop request before the indicator was ever inflated is skipped, since there is nothing
        // to hide yet.
        if (isPlaying || iv_gif != null) {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // A ViewStub can be inflated only once and is replaced in the hierarchy
                    // afterwards, so the inflated layout is cached and the stub is never looked up
                    // again.
                    if (gifRelativeLayout == null) {
                        //初始化控件
                        mViewStub = (ViewStub) findViewById(R.id.vs_gif);
                        gifRelativeLayout = (RelativeLayout) mViewStub.inflate();
                        iv_gif = (ImageView) gifRelativeLayout.findViewById(R.id.iv_gif);

                        // A frame resource of -1 means none configured, in which case the image
                        // keeps the background from its layout.
                        if (ResConfig.getInstance().platformUIModel != null
                                && ResConfig.getInstance().platformUIModel.audioPlayingFrameResId != -1) {
                            iv_gif.setBackgroundResource(ResConfig.getInstance().platformUIModel.audioPlayingFrameResId);
                        }
                    }
                    if (isPlaying) {
                        if (mAnimationDrawable == null) {
                            // The cast assumes the image background is an AnimationDrawable; it is
                            // read once and reused for every later start and stop.
                            mAnimationDrawable = (AnimationDrawable) iv_gif.getBackground();
                        }
                        mAnimationDrawable.start();
                        // The toast fires only on the transition from hidden to shown, so repeated
                        // playing events while visible do not repeat it.
                        if (gifRelativeLayout.getVisibility() != View.VISIBLE) {
                            ToastUtils.getInstance().showInCenter(getResources().getString(R.string.playing_audio));
                        }
                    } else {
                        if (mAnimationDrawable != null) {
                            mAnimationDrawable.stop();
                        }
                    }
                    // Visibility is updated after the animation so the toast check above still
                    // sees the previous state.
                    gifRelativeLayout.setVisibility(isPlaying ? View.VISIBLE : View.GONE);
                }
            });

        }
    }

    private void initNetWorkStatusTipsDialog() {
        // Created only from registerNetWorkstatusReceiver, tying the tips dialog's lifetime to
        // network monitoring.
        mNetWorkStatusTipsDialog = new NetWorkStatusTipsDialog(BaseActivity.this);
    }

    private void initOffLineDialog() {
        if (null == mOffLineDialog) {
            mOffLineDialog = new OffLineDialog(BaseActivity.this);
        }
    }

    private void showLiveEndDialog() {
        // Showing a dialog on a finishing or destroyed activity would fail, so the end-of-class
        // notice is dropped then.
        if (this.isDestroyed() || isFinishing()) {
            return;
        }
        if (mLiveEndAlertDialog == null) {
            mLiveEndAlertDialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.tip)
                    .setMessage(R.string.teacher_finish_classroom)
                    .setPositiveButton(getString(R.string.determine), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Leaving goes through the manager held in CallbackManager rather than
                            // the local field.
                            mLiveEndAlertDialog.dismiss();
                            if (null != CallbackManager.getInstance().SDKManagerCallback) {
                                CallbackManager.getInstance().SDKManagerCallback.onLeaveRoom();
                            }
                        }
                    }).create();
            //点击对话框外部区域，dialog不消失
            mLiveEndAlertDialog.setCanceledOnTouchOutside(false);
            //点击物理返回键，dialog不消失
            mLiveEndAlertDialog.setCancelable(false);
        }
        mLiveEndAlertDialog.show();
    }

    private void registerNetWorkstatusReceiver() {
        // Registration happens once; repeated live-start events reuse the existing receiver and
        // dialog.
        if (mNetWorkStateReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            mNetWorkStateReceiver = new NetWorkStateReceiver(BaseActivity.this);
            initNetWorkStatusTipsDialog();
            registerReceiver(mNetWorkStateReceiver, filter);
        }
    }


    /**
     * Defaults to fullscreen; subclasses override to keep the status bar, which onCreate reads
     * before the layout is set.
     */
    public boolean setHiddenNotificationBar() {
        return true;
    }

    /**
     * Returns null for a null class and then leaves the previous mIntent in place.
     */
    public Intent initIntent(Class<? extends Activity> intentClass) {
        if (null == intentClass) return null;
        mIntent = new Intent(mContext, intentClass);
        return mIntent;
    }

    public void startActivity(Class<? extends Activity> intentClass) {
        initIntent(intentClass);
        // A null class leaves mIntent unchanged, so an intent from an earlier call would be
        // started.
        if (mIntent != null) {
            startActivity(mIntent);
        }
    }

    /**
     * Builds the intent, attaches one typed extra through putExtra, then starts it.
     */
    public void startActivity(Class<? extends Activity> intentClass, String key, Object content) {
        initIntent(intentClass);
        putExtra(key, content);
        startActivity(mIntent);
    }

    /**
     * Same steps as the key and content overload above, under a separate name.
     */
    public void startActivityHasObjectValue(Class<? extends Activity> intentClass, String key, Object content) {
        initIntent(intentClass);
        putExtra(key, content);
        startActivity(mIntent);
    }

    /**
     * Returns the raw extra for a key, or null when the intent or its extras are missing.
     */
    public Object getIntentValue(Intent intent, String key) {
        if (intent != null && intent.getExtras() != null) {
            return intent.getExtras().get(key);
        }

        return null;
    }

    /**
     * Picks the typed putExtra overload from the value's runtime type, checked in order Integer,
     * String, Serializable, Boolean, Long, Double; a null key, null content, missing mIntent or a
     * type outside the list adds nothing.
     */
    public void putExtra(String key, Object content) {
        if (mIntent != null && key != null && content != null) {
            if (content instanceof Integer) {
                mIntent.putExtra(key, (int) content);
            } else if (content instanceof String) {
                mIntent.putExtra(key, (String) content);
            } else if (content instanceof Serializable) {
                mIntent.putExtra(key, (Serializable) content);
            } else if (content instanceof Boolean) {
                mIntent.putExtra(key, (boolean) content);
            } else if (content instanceof Long) {
                mIntent.putExtra(key, (long) content);
            } else if (content instanceof Double) {
                mIntent.putExtra(key, (double) content);
            }
        }
    }

    public void startActivity(Class<? extends Activity> intentClass, Bundle bundle) {
        initIntent(intentClass);
        // Nothing starts when the bundle is null, even though the intent was built.
        if (mIntent != null && bundle != null) {
            mIntent.putExtras(bundle);
            startActivity(mIntent);
        }
    }

    public void startActivity(Class<? extends Activity> intentClass, String key, Serializable content) {
        initIntent(intentClass);
        if (mIntent != null) {
            mIntent.putExtra(key, content);
            startActivity(mIntent);
        }
    }

    /**
     * 显示错误信息并赋值
     */
    public void setErrorVisibility(TextView errorTextView, int errorVisibility, int errorString) {
        errorTextView.setVisibility(errorVisibility);
        errorTextView.setText(errorString);
    }

    public String getStringByBundle(Intent intent, String key) {
        // A null intent yields an empty string, while a missing key yields null from
        // getStringExtra.
        if (null == intent) return "";
        return intent.getStringExtra(key);
    }

    /**
     * Returns null when no actions are given, otherwise one filter matching every action passed.
     */
    private IntentFilter initIntentFilter(String... actions) {
        IntentFilter intentFilter = null;
        if (actions != null && actions.length > 0) {
            intentFilter = new IntentFilter();
            for (String action : actions) {
                intentFilter.addAction(action);
            }
        }
        return intentFilter;
    }

    public void registerReceiver(BroadcastReceiver receiver, String action) {
        registerReceiver(receiver, initIntentFilter(action));
    }

    public void registerReceiver(BroadcastReceiver mBroadcastReceiver, List<String> actions) {
        // The list is copied into an array for the varargs filter builder; a null list throws
        // before registering.
        registerReceiver(mBroadcastReceiver, initIntentFilter(actions.toArray(new String[0])));
    }

    public void sendBroadcast(String action) {
        sendBroadcast(new Intent(action));
    }

    public void sendBroadcast(String action, String key, CharSequence content) {
        // The content is stored as a CharSequence extra under the given key.
        Intent intent = new Intent(action);
        intent.putExtra(key, content);
        sendBroadcast(intent);
    }

    @SuppressWarnings("unchecked")
    public void sendBroadcast(String action, Map params) {
        // A null or empty map sends nothing; otherwise every entry whose value matches one of the
        // listed types becomes an extra on one broadcast.
        if (params != null && params.size() > 0) {
            Intent intent = new Intent();
            intent.setAction(action);
            Set<Map.Entry> set = params.entrySet();
            for (Map.Entry en : set) {
                // Keys are cast to String, so a map with non-String keys throws while building the
                // intent.
                if (en.getValue() instanceof Integer)
                    intent.putExtra((String) en.getKey(), (int) en.getValue());
                else if (en.getValue() instanceof String)
                    intent.putExtra((String) en.getKey(), (String) en.getValue());
                else if (en.getValue() instanceof Serializable)
                    intent.putExtra((String) en.getKey(), (Serializable) en.getValue());
                else if (en.getValue() instanceof Boolean)
                    intent.putExtra((String) en.getKey(), (Boolean) en.getValue());
                else if (en.getValue() instanceof Long)
                    intent.putExtra((String) en.getKey(), (Long) en.getValue());
                else if (en.getValue() instanceof Double)
                    intent.putExtra((String) en.getKey(), (Double) en.getValue());
            }
            sendBroadcast(intent);
        }
    }

    @Override
    public int onGetCurrentTab() {
        // Reports tab 0 as current unless a subclass overrides it.
        return 0;//第一页
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag is set before notifying the manager so onResume can tell a genuine return from
        // the first resume.
        isPause = true;
        if (mIClassroomSDKManagerCallback != null) {
            mIClassroomSDKManagerCallback.onActivityPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Example: create then resume skips the hook because isPause is false; pause then resume
        // calls it once and clears the flag.
        if (mIClassroomSDKManagerCallback != null && isPause) {
            mIClassroomSDKManagerCallback.onActivityResume();
        }
        isPause = false;
    }

    public void onTabPageSelected(int position) {
        // Acts only while a screen share is running and the device is in portrait; position 0
        // turns the share display on and any other tab turns it off.
        if (null != mIClassroomSDKManagerCallback && mIClassroomSDKManagerCallback.onGetCurrentIsScreenShare()) {
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (null != CallbackManager.getInstance().courseCallback) {
                    CallbackManager.getInstance().courseCallback.onSetScreenShareStatus(position == 0);
                }
            }
        }
    }

    /**
     * 父类移除 小窗口内容
     */
    public void parentRemoveView(View view) {
        LogUtils.d("remoteVideoView parentRemoveView");
        // Detaches the view from its current parent so it can be added elsewhere; a view with no
        // parent is left alone.
        if (null != view) {
            ViewParent parent = view.getParent();
            if (null != parent) {
                ViewGroup vp = (ViewGroup) parent;
                vp.removeView(view);
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        //点击聊天区域其它地方关闭软键盘和表情
        ViewGroup group = onGetMoveVideoViewGroup();
        if (null != group && group instanceof MoveWindowView) {
            View close = group.findViewById(R.id.tv_close);
            if (null != close) {
                // Tapping the visible close button of the floating window on the table screen
                // removes the local view and turns the camera off.
                if (isClickEt(close, ev) && close.getVisibility() == View.VISIBLE
                        && getContext() instanceof ClassroomTableActivity) {
                    onRemoveLocalView();
                    if (null != mIClassroomSDKManagerCallback) {
                        mIClassroomSDKManagerCallback.onSetCameraEnable(false);//关闭本地
                    }
                }

                // Any other tap inside the floating window, when the close button is hidden or not
                // hit, makes the window move to one side.
                if (isClickEt(group, ev) && (close.getVisibility() == View.GONE || !isClickEt(close, ev))) {//没有显示close
                    ((MoveWindowView) group).onClick();//移动窗口到左边或者右边
                }
            }
        }
        if (null != CallbackManager.getInstance().chatCallback) {
            // The chat callback's layout is cast to SendMessageLinearLayout, so it must return
            // that type.
            SendMessageLinearLayout sendMessageLinearLayout = (SendMessageLinearLayout) CallbackManager.getInstance().chatCallback.onGetSendMessageLinearLayout();
            View emojiArea = sendMessageLinearLayout.getEmojiArea();
            // A tap outside the message input area closes the soft keyboard.
            if (!isClickEt(sendMessageLinearLayout, ev)) {
                KeyboardUtils.closeKeybord(BaseActivity.this);
            }
            // The emoji panel closes only when the tap hits neither the input area nor the emoji
            // area, so tapping inside the panel keeps it open.
            if (!isClickEt(sendMessageLinearLayout, ev) &&
                    !isClickEt(emojiArea, ev) && sendMessageLinearLayout != null) {
                sendMessageLinearLayout.closeEmojiArea();
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Compares the event position with the view's bounds in window coordinates using strict
     * inequalities, so the edges do not count.
     */
    public boolean isClickEt(View view, MotionEvent event) {
        if (view != null) {
            int[] position = {0, 0};
            view.getLocationInWindow(position);
            // Example: a view at window position (100, 200) sized 50 by 40 spans x 100 to 150 and
            // y 200 to 240; a touch at (120, 220) is inside, one at x 100 is not.
            int curBottom = position[1] + view.getHeight();
            int curLeft = position[0];
            int curRight = curLeft + view.getWidth();
            int curTop = position[1];
            if ((event.getX() > curLeft && event.getX() < curRight)
                    && ((event.getY() > curTop) && (event.getY() < curBottom))
            ) {
                return true;
            }
        }
        // A null view never counts as hit.
        return false;
    }
}
