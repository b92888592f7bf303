package com.veldanix.meten_base.net;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The API token, kept in SharedPreferences so that it outlives the process.
 */
public class Authorization {

    private static final String PREFS = "meten_authorization";
    private static final String KEY_TOKEN = "token";

    static Context sContext;
    private static String sToken;

    /** Called once at the program's start (the Application's onCreate), before any request. */
    public static void init(Context context) {
        sContext = context.getApplicationContext();
        sToken = prefs().getString(KEY_TOKEN, "");
    }

    public static String getToken() {
        return sToken == null ? "" : sToken;
    }

    public static void saveToken(String token) {
        sToken = token;
        prefs().edit().putString(KEY_TOKEN, token).apply();
    }

    private static SharedPreferences prefs() {
        return sContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
