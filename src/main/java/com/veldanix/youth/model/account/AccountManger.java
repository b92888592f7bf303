package com.veldanix.youth.model.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.veldanix.meten_base.net.Authorization;
import com.veldanix.youth.App;
import com.veldanix.youth.model.entity.UserInfo;

/**
 * The signed-in student. The token is kept by Authorization, the user and the last phone typed in
 * the login form in SharedPreferences, so both outlive the process.
 */
public class AccountManger {

    private static final String PREFS = "meten_account";
    private static final String KEY_USER = "user";
    private static final String KEY_PHONE = "phone";

    public static void login(String token, UserInfo userInfo) {
        Authorization.saveToken(token);
        saveUserInfo(userInfo);
    }

    public static boolean isLogin() {
        return !TextUtils.isEmpty(Authorization.getToken()) && getUserInfo() != null;
    }

    /** Null before the first login. */
    public static UserInfo getUserInfo() {
        String json = prefs().getString(KEY_USER, null);
        return json == null ? null : new Gson().fromJson(json, UserInfo.class);
    }

    public static int getUserId() {
        UserInfo userInfo = getUserInfo();
        return userInfo == null ? 0 : userInfo.getId();
    }

    /** The student's id in the schedule API. */
    public static int getBindId() {
        UserInfo userInfo = getUserInfo();
        return userInfo == null ? 0 : userInfo.getBindingId();
    }

    public static String getUserName() {
        UserInfo userInfo = getUserInfo();
        return userInfo == null ? "" : userInfo.getUserName();
    }

    /** The name shown in the live classroom: the English name, else the Chinese one. */
    public static String getOnlineNickname() {
        UserInfo userInfo = getUserInfo();
        if (userInfo == null) {
            return "";
        }
        return TextUtils.isEmpty(userInfo.getEnName()) ? userInfo.getCnName() : userInfo.getEnName();
    }

    public static String getCachePhone() {
        return prefs().getString(KEY_PHONE, "");
    }

    public static void saveCachePhone(String phone) {
        prefs().edit().putString(KEY_PHONE, phone).apply();
    }

    public static void saveEname(String ename) {
        UserInfo userInfo = getUserInfo();
        if (userInfo != null) {
            userInfo.setEnName(ename);
            saveUserInfo(userInfo);
        }
    }

    private static void saveUserInfo(UserInfo userInfo) {
        prefs().edit().putString(KEY_USER, new Gson().toJson(userInfo)).apply();
    }

    private static SharedPreferences prefs() {
        return App.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
