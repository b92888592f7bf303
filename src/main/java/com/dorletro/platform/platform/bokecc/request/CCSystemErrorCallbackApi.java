/*
 * Reports a failed login to the server as a fire-and-forget POST. The room id, object id, error
 * type and a single descriptive DeviceType string are sent. The reply or error is only logged, and
 * nothing is returned to the caller.
 */
package com.dorletro.platform.platform.bokecc.request;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dorletro.platform.config.ApiConfig;
import com.syvaNo.http.OkHttpUtils;
import com.syvaNo.http.callback.StringCallback;
import com.syvaNo.util.AppUtils;
import com.syvaNo.util.LogUtils;

import okhttp3.Call;

/**
 *
 * 解析登录失败后回调API
 */

public class CCSystemErrorCallbackApi {

    public void execute(Context context, String roomId, String oid, int code, String errMsg) {
        // Missing context, room id or object id skips the report silently.
        if (context == null || TextUtils.isEmpty(roomId) || TextUtils.isEmpty(oid)) {
            return;
        }

        String cc_url = ApiConfig.CC_DOMAIN + "/api/callback/bokecc/error";
        OkHttpUtils.post().url(cc_url)
                .addParams("ErrorType", "LOGINERR")
                .addParams("RoomId", roomId)
                .addParams("ObjectId", oid)
                .addParams("DeviceType", "android-"
                        + Build.MODEL
                        + ",AppName=" + AppUtils.getAppName()
                        + ",AppVersionName=" + AppUtils.getAppVersionName()
                        + ",platformVersionName=" + 2.2
                        + ",code=" + code
                        + ",errMsg=" + errMsg
                )
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtils.d("CCSystemErrorCallbackApi onError e = " + e);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LogUtils.d("CCSystemErrorCallbackApi onResponse response = " + response);
                    }
                });
    }
}
