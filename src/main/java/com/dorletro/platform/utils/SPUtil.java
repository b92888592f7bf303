/*
 * Wraps one private SharedPreferences file, opened once through a lazily created singleton. It
 * offers raw access to the file plus a getter and setter for a single boolean flag that defaults
 * to false.
 */
package com.dorletro.platform.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The classroom's preferences.
 */
public class SPUtil {

    private static final String NAME = "platform_sp";
    private static final String KEY_NO_WIFI_DIALOG_SHOWED = "no_wifi_dialog_showed";
    private static SPUtil sInstance;
    private final SharedPreferences mSp;

    private SPUtil(Context context) {
        // Uses the application context so the singleton holds no activity. The context passed on
        // any later getInstance call is ignored.
        mSp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SPUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SPUtil(context);
        }
        return sInstance;
    }

    public SharedPreferences getSp() {
        return mSp;
    }

    /**
     * Each call returns a fresh editor; its changes are stored only once the caller applies or
     * commits it.
     */
    public SharedPreferences.Editor getEdit() {
        return mSp.edit();
    }

    public boolean getNoWifiDiallogIsShowed() {
        return mSp.getBoolean(KEY_NO_WIFI_DIALOG_SHOWED, false);
    }

    public void setNoWifiDiallogIsShowed(boolean showed) {
        mSp.edit().putBoolean(KEY_NO_WIFI_DIALOG_SHOWED, showed).apply();
    }
}
