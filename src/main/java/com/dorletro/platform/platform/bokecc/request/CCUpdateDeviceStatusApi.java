/*
 * Pushes one user's device status for a room to the server. execute builds a JSON body holding
 * roomId, userId, the model serialized as a nested object, and operateType 1. It posts that body
 * as application/json. The reply body is not read; the outcome is only logged.
 */
package com.dorletro.platform.platform.bokecc.request;

import android.content.Context;
import android.text.TextUtils;

import com.dorletro.platform.config.ApiConfig;
import com.dorletro.platform.model.DeviceStatusModel;
import com.dorletro.platform.utils.LoggerUtils;
import com.syvaNo.http.OkHttpUtils;
import com.syvaNo.http.callback.Callback;
import com.syvaNo.json.GsonInstance;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 更新课堂中设备状态API
 */

public class CCUpdateDeviceStatusApi {
    public void execute(Context context, String roomId, String userId, DeviceStatusModel deviceModel) {
        // A null model or context, or an empty room or user id, sends nothing.
        if (context == null || deviceModel == null || TextUtils.isEmpty(roomId) || TextUtils.isEmpty(userId)) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("roomId", roomId);
            jsonObject.put("userId", userId);
            // The Gson output is re-parsed into a JSONObject so "device" nests as an object
            // instead of a quoted string.
            jsonObject.put("device", new JSONObject(GsonInstance.getGson().toJson(deviceModel)));
            LoggerUtils.d("CCUpdateDeviceStatusApi JSON = " + new JSONObject(GsonInstance.getGson().toJson(deviceModel)).toString());
            jsonObject.put("operateType", 1);
        } catch (JSONException e) {
            // A JSONException is only printed. The request below is still sent with whatever
            // fields were put before the failure.
            e.printStackTrace();
        }


        String cc_url = ApiConfig.CC_DOMAIN + "/api/callback/bokecc/devicestatus";
        OkHttpUtils.postString()
                .url(cc_url)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(jsonObject.toString())
                .build()
                .execute(new Callback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LoggerUtils.d("CCUpdateDeviceStatusApi.execute onError call = " + call + " e = " + e + " id = " + id);
                    }

                    @Override
                    public void onResponse(Object response, int id) {
                        LoggerUtils.d("CCUpdateDeviceStatusApi.execute onResponse response = " + response);
                    }

                    @Override
                    public Object parseNetworkResponse(Response response, int id) throws Exception {
                        // Returning null means onResponse always receives null, so its log line
                        // shows no server content.
                        return null;
                    }
                });
    }
}
