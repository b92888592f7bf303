/*
 * Fetches a user's avatar and gender from the shared user endpoint and passes the Gson-mapped
 * result, with a user id, to onAvaterAndGender. There are two overloads. The first requests by the
 * same userId it reports, and only when CallbackManager's SDKManagerCallback is null or its
 * onGetIsRequestAvaterAndGenser returns true. The second requests by requestUserIdStr but reports
 * under userId, and does not consult that callback. Errors and empty or unusable responses are
 * only logged, and there is no failure hook, so in those cases the subclass hears nothing.
 */
package com.dorletro.platform.platform.publics.request;

import android.content.Context;
import android.text.TextUtils;

import com.dorletro.platform.config.ApiConfig;
import com.dorletro.platform.model.UserAvaterAndGenderModel;
import com.dorletro.platform.platform.publics.CallbackManager;
import com.dorletro.platform.utils.LoggerUtils;
import com.syvaNo.http.OkHttpUtils;
import com.syvaNo.http.callback.StringCallback;
import com.syvaNo.json.GsonInstance;
import com.syvaNo.util.LogUtils;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

//获取用户头像和性别
public abstract class GetUserAvaterAndGenderApi {

    public void execute(Context context, final String userId){
        // The request is skipped without any callback when userId is empty or context is null. It
        // is also skipped when SDKManagerCallback exists and returns false; a null
        // SDKManagerCallback counts as permission.
        if (!TextUtils.isEmpty(userId) && context != null && (CallbackManager.getInstance().SDKManagerCallback == null || CallbackManager.getInstance().SDKManagerCallback.onGetIsRequestAvaterAndGenser())) {

            OkHttpUtils
                    .get()
                    .url(ApiConfig.CC_DOMAIN + "/api/shared/user/" + userId)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Transport errors are logged only and never reach the subclass.
                            LoggerUtils.d("GetUserAvaterAndGenderApi onError e = " + e.getMessage());
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            LoggerUtils.d("GetUserAvaterAndGenderApi onResponse response = " + response);
                            // An empty body is ignored.
                            if(!TextUtils.isEmpty(response)) {
                                try {
                                    JSONObject responseJsonObject = new JSONObject(response);
                                    // If Rdata is missing, nothing is reported. If Rdata is
                                    // present but not an object, getJSONObject throws and the
                                    // catch below handles it.
                                    if (responseJsonObject.has("Rdata")) {
                                        JSONObject Rdata = responseJsonObject.getJSONObject("Rdata");
                                        if (Rdata != null) {
                                            UserAvaterAndGenderModel userAvaterAndGenderModel = GsonInstance.getGson().fromJson(Rdata.toString(), UserAvaterAndGenderModel.class);
                                            onAvaterAndGender(userId, userAvaterAndGenderModel);
                                        }
                                    }
                                } catch (JSONException e) {
                                    // Only JSONException is caught here. Exceptions of other
                                    // types, including any thrown by onAvaterAndGender, propagate
                                    // out of onResponse.
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        }

    }

    /**
     * 获取头像和性别
     * @param userId 回调中返回的userId
     * @param requestUserIdStr 请求使用的userId
     */
    public void execute(Context context, final String userId, final String requestUserIdStr){
        // The guard looks only at userId and context. The URL uses requestUserIdStr, so the id
        // that is fetched can differ from the id that is reported.
        if (!TextUtils.isEmpty(userId) && context != null) {
            OkHttpUtils
                    .get()
                    .url(ApiConfig.CC_DOMAIN + "/api/shared/user/" + requestUserIdStr)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // This overload logs through LogUtils, and the whole exception rather
                            // than only its message.
                            LogUtils.d("GetUserAvaterAndGenderApi onError e = " + e);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            LogUtils.d("GetUserAvaterAndGenderApi onResponse response = " + response);
                            if(!TextUtils.isEmpty(response)) {
                                try {
                                    JSONObject responseJsonObject = new JSONObject(response);
                                    if (responseJsonObject.has("Rdata")) {
                                        JSONObject Rdata = responseJsonObject.getJSONObject("Rdata");
                                        if (Rdata != null) {
                                            UserAvaterAndGenderModel userAvaterAndGenderModel = GsonInstance.getGson().fromJson(Rdata.toString(), UserAvaterAndGenderModel.class);
                                            // The result is reported under userId, not under the
                                            // requestUserIdStr that was used to fetch it.
                                            onAvaterAndGender(userId, userAvaterAndGenderModel);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
        }

    }

    /**
     * Called only when a response with an object Rdata was parsed, from either overload.
     */
    public abstract void onAvaterAndGender(String userId, UserAvaterAndGenderModel userAvaterAndGenderModel);

}
