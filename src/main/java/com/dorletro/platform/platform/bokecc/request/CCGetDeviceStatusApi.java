/*
 * Fetches the current device status of every member of a room and hands it to the subclass as a
 * map. execute sends a GET with the room id, reads the "Rdata" object from the reply, and turns
 * each of its entries into a DeviceStatusModel keyed by the entry's name. The result, or null on a
 * network or parse error, is delivered through the abstract onGetDeviceStatus, which subclasses
 * implement to receive it.
 */
package com.dorletro.platform.platform.bokecc.request;

import android.content.Context;
import android.text.TextUtils;

import com.dorletro.platform.config.ApiConfig;
import com.dorletro.platform.model.DeviceStatusModel;
import com.dorletro.platform.utils.LoggerUtils;
import com.syvaNo.http.OkHttpUtils;
import com.syvaNo.http.callback.StringCallback;
import com.syvaNo.json.GsonInstance;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 *
 * 获取课堂中设备状态API
 */

public abstract class CCGetDeviceStatusApi {

    public void execute(Context context, String roomId) {
        LoggerUtils.d("CCGetDeviceStatusApi.execute  roomId = " + roomId);
        // A null context or empty room id returns before any request, so the subclass gets no
        // callback at all.
        if (TextUtils.isEmpty(roomId) || context == null) {
            return;
        }
        String cc_url = ApiConfig.CC_DOMAIN + "/api/callback/bokecc/getcurrdevicestatus";
        OkHttpUtils.get().tag(context)
                .url(cc_url)
                .addParams("roomId", roomId)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LoggerUtils.d("CCGetDeviceStatusApi.execute  onError e  = " + (e != null ? e.getMessage() : null));
                        // The network error reaches the subclass as a null map, so implementations
                        // must handle null.
                        onGetDeviceStatus(null);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        LoggerUtils.d("CCGetDeviceStatusApi.execute  onResponse response  = " + response);
                        // An empty body ends here without calling onGetDeviceStatus, and so does a
                        // body with no "Rdata" key.
                        if (TextUtils.isEmpty(response)) {
                            return;
                        }
                        try {
                            JSONObject json = new JSONObject(response.toString());
                            if (json.has("Rdata")) {
                                JSONObject Rdata = json.getJSONObject("Rdata");
                                if (Rdata == null || Rdata.keys() == null) {
                                    return;
                                }

                                //遍历key
                                Iterator<String> ite = Rdata.keys();
                                // Keys map to parsed models, e.g. {"Rdata":{"u1":{…},"u2":{…}}}
                                // yields a map with keys u1 and u2. An empty Rdata object yields
                                // an empty map, which is still delivered.
                                Map<String, DeviceStatusModel> deviceList = new HashMap<>();
                                DeviceStatusModel deviceModel = null;
                                while (ite.hasNext()) {
                                    String key = ite.next();
                                    if (Rdata.has(key)) {
                                        // getJSONObject throws if a value is not an object. The
                                        // catch then reports null, and any entries parsed so far
                                        // are discarded.
                                        JSONObject object = Rdata.getJSONObject(key);
                                        deviceModel = GsonInstance.getGson().fromJson(object
                                                .toString(), DeviceStatusModel.class);
                                        deviceList.put(key, deviceModel);
                                    }
                                }

                                onGetDeviceStatus(deviceList);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            onGetDeviceStatus(null);
                        }
                    }
                });
    }

    //获取结果
    public abstract void onGetDeviceStatus(Map<String, DeviceStatusModel> deviceStatusModelMap);
}
