/*
 * Sets up the process on start: stores the application context for static use, initialises
 * Authorization, AppUtils, the router and the music player with a GlideLoader, and registers
 * activity callbacks that tell MusicPlayUtils about each activity created and destroyed. Analytics
 * start here only when PrivacyTipDialog.isShow reports false; otherwise initUM is left to other
 * callers.
 */
package com.veldanix.youth;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.commonsdk.UMConfigure;
import com.lzx.starrysky.StarrySky;
import com.syvaNo.util.AppUtils;
import com.veldanix.meten_base.net.Authorization;
import com.veldanix.youth.model.music.GlideLoader;
import com.veldanix.youth.ui.main.PrivacyTipDialog;
import com.veldanix.youth.ui.music.MusicPlayUtils;

public class App extends Application {

    private static final String UMENG_APP_KEY = "YOUR_UMENG_APP_KEY";

    private static Context sContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else: getContext returns null until this line runs, and
        // AccountManger reads its preferences through it.
        sContext = getApplicationContext();
        Authorization.init(this);
        AppUtils.init(this);
        ARouter.init(this);
        StarrySky.init(this, new GlideLoader());
        // Registered in onCreate, so the callbacks see every activity the process creates and
        // destroys.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                MusicPlayUtils.checkActivityEntry(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // Each destroyed activity is passed to both helpers, the leave check first, then
                // the small window close.
                MusicPlayUtils.checkActivityLeave(activity);
                MusicPlayUtils.smallWindowClosed(activity);
            }
        });
        if (!PrivacyTipDialog.isShow(this)) {
            initUM(this);
        }
    }

    public static Context getContext() {
        return sContext;
    }

    /** Starts the analytics; only once the user has agreed to the privacy terms. */
    public static void initUM(Context context) {
        // Public and static so it can run later, after onCreate skipped it while
        // PrivacyTipDialog.isShow was true.
        UMConfigure.init(context, UMENG_APP_KEY, AnalyticsConfig.getChannel(context), UMConfigure.DEVICE_TYPE_PHONE, null);
    }
}
