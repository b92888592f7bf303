// Stands in for Gensee's RtComp: turns the room's domain, number and user into RtSdk's join parameters.
package com.gensee.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gensee.entity.InitParam;

import org.json.JSONException;
import org.json.JSONObject;

public class RtComp {
    private static final int ERR_PARAMETER = -107;

    private final Callback callback;

    public RtComp(Context context, Callback callback) {
        this.callback = callback;
    }

    public void initWithGensee(InitParam param) {
        Handler main = new Handler(Looper.getMainLooper());
        if (TextUtils.isEmpty(param.getDomain()) || TextUtils.isEmpty(param.getNumber())) {
            main.post(() -> callback.onErr(ERR_PARAMETER));
            return;
        }
        // The join parameters are built here from the given fields alone. Gensee's RtComp instead
        // looks the room up on the site's server and can fail for reasons this stub never reports.
        final JSONObject sdkParam = new JSONObject();
        try {
            sdkParam.put("domain", param.getDomain());
            sdkParam.put("number", param.getNumber());
            sdkParam.put("userId", param.getUserId());
            sdkParam.put("nickName", param.getNickName());
        } catch (JSONException e) {
            main.post(() -> callback.onErr(ERR_PARAMETER));
            return;
        }
        main.post(() -> callback.onInited(sdkParam.toString()));
    }

    public interface Callback {
        void onInited(String sdkParam);

        void onErr(int errCode);
    }
}
