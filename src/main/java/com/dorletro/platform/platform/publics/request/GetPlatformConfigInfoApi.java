/*
 * Fetches a classroom's configuration by code from the server's class info endpoint and delivers
 * it to onSuccess as a PlatformConfigInfoModel, or delivers a code and message to onFailed. The
 * response is a JSON envelope. It counts as success only when Rstatus is true and Rcode is 0, and
 * then Rdata is mapped with Gson. The error codes produced locally are -1 for an empty code, -2
 * for any exception while handling the response, and -3 for a missing Rdata. The activity and
 * classroomInfo are passed through unchanged to onSuccess.
 */
package com.dorletro.platform.platform.publics.request;

import android.app.Activity;
import android.text.TextUtils;

import com.dorletro.platform.R;
import com.dorletro.platform.config.ApiConfig;
import com.dorletro.platform.model.PlatformConfigInfoModel;
import com.dorletro.platform.utils.LoggerUtils;
import com.syvaNo.http.OkHttpUtils;
import com.syvaNo.http.callback.StringCallback;
import com.syvaNo.json.GsonInstance;
import com.syvaNo.util.LogUtils;

import okhttp3.Call;

import org.json.JSONObject;

public abstract class GetPlatformConfigInfoApi {


    public void execute(final Activity activity, final String code, final String classroomInfo) {
        LoggerUtils.d("GetPlatformConfigInfoApi.execute activity = " + activity + " code = " + code + " classroomInfo = " + classroomInfo);
        if (TextUtils.isEmpty(code)) {
            // An empty code fails at once with -1 and no request is made. The activity must be
            // non-null here because its resources supply the message.
            onFailed(-1, activity.getResources().getString(R.string.code_can_not_be_empty));
            return;
        }

        String url = ApiConfig.CC_DOMAIN + "/api/data/class/info";
        LogUtils.d("ApiConfig.CC_DOMAIN + ApiConfig.GET_PLATFORM_CONFIG_INFO = " + url);
        OkHttpUtils
                .get()
                .url(url)
                .addParams("code", code)
                .build()
                .execute(new StringCallback() {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LoggerUtils.d("GetPlatformConfigInfoApi.execute e = " + e.getMessage());
                        // For transport errors, the error code is the request id the library
                        // passes back, not a fixed value.
                        onFailed(id, e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            LoggerUtils.d("GetPlatformConfigInfoApi.execute onResponse response = " + response);
                            JSONObject responseJsonObject = new JSONObject(response);
                            // A missing Rstatus counts as false, so such a response always takes
                            // the failure branch.
                            boolean Rstatus = false;
                            if (responseJsonObject.has("Rstatus")) {
                                Rstatus = responseJsonObject.getBoolean("Rstatus");
                            }

                            // Defaults to -3 when absent. A response with Rstatus true but no
                            // Rcode therefore fails with -3 and the server's Rmsg.
                            int Rcode = -3;
                            if (responseJsonObject.has("Rcode")) {
                                Rcode = responseJsonObject.getInt("Rcode");
                            }

                            //成功
                            if (Rstatus && Rcode == 0) {
                                //成功
                                JSONObject Rdata = null;
                                if (responseJsonObject.has("Rdata")) {
                                    Rdata = responseJsonObject.getJSONObject("Rdata");
                                }

                                // Only a missing Rdata key gives null here. An Rdata that is
                                // present but not an object makes getJSONObject throw, and the
                                // catch reports -2.
                                PlatformConfigInfoModel platformConfigInfoModel = Rdata == null ? null : GsonInstance.getGson().fromJson(Rdata.toString(), PlatformConfigInfoModel.class);
                                if (platformConfigInfoModel == null) {
                                    onFailed(-3, activity.getResources().getString(R.string.classroom_config_empty));
                                } else {
                                    onSuccess(activity, code, classroomInfo, platformConfigInfoModel);
                                }
                            } else {
                                String Rmsg = "";
                                if (responseJsonObject.has("Rmsg")) {
                                    Rmsg = responseJsonObject.getString("Rmsg");
                                }
                                // A server failure passes through the server's Rcode, or -3 if it
                                // had none, together with Rmsg, or "" if Rmsg is absent.
                                onFailed(Rcode, Rmsg);
                            }
                        } catch (Exception e) {
                            LoggerUtils.d("GetPlatformConfigInfoApi.execute onResponse e = " + e.getMessage());
                            e.printStackTrace();
                            // The catch also covers malformed JSON and any exception thrown by
                            // onSuccess itself. In that last case both hooks fire for the same
                            // response.
                            onFailed(-2, e.getMessage());

                        }
                    }
                });

    }


    public abstract void onSuccess(Activity activity, String code, String classroomInfo, PlatformConfigInfoModel platformConfigInfoModel);


    public abstract void onFailed(int errorCode, String errorMsg);

}
