/*
 * Requests SDK entry parameters for a classroom code and likeshuoType from the server's class
 * endpoint and reshapes the answer into a JSON string for onSuccess. The server reply uses the
 * same envelope as other calls: success needs Rstatus true and Rcode 0. For platform type 108,
 * only the url and course id from EnterData are copied, under the new keys Url and Subject. For
 * any other type, EnterData is passed on as it is. The caller's classSetting JSON is then added
 * under ClassSetting. Failures reach onFailed with a flag that is true only when the server itself
 * answered with a failure.
 */
package com.dorletro.platform.platform.publics.request;

import android.app.Activity;
import android.text.TextUtils;

import com.dorletro.platform.R;
import com.dorletro.platform.config.ApiConfig;
import com.dorletro.platform.utils.LoggerUtils;
import com.syvaNo.http.OkHttpUtils;
import com.syvaNo.http.builder.GetBuilder;
import com.syvaNo.http.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 调用api获取sdk入口初始化参数
 */
public abstract class GetSDKInitParamsApi {


    /**
     * The two checks run in order, so an empty code is reported before an empty likeshuoType, both
     * with -1 and flag false.
     */
    public void execute(Activity activity, String code, String userName, String likeshuoType, String token, String classroomInfo, String classSetting) {

        //Code为空
        if (TextUtils.isEmpty(code)) {
            onFailed(-1, activity.getResources().getString(R.string.code_can_not_be_empty), false);
            return;
        }

        //LikeshuoType为空
        if (TextUtils.isEmpty(likeshuoType)) {
            onFailed(-1, "likeshuoType不能为空", false);
            return;
        }
        // code and likeshuoType are always sent; userName and token are added only when non-empty.
        GetBuilder getBuilder = OkHttpUtils
                .get()
                .url(ApiConfig.CC_DOMAIN + "/api/data/class")
                .addParams("code", code)
                .addParams("likeshuoType", likeshuoType);
        if (!TextUtils.isEmpty(userName)) {
            getBuilder.addParams("userName", userName);
        }

        if (!TextUtils.isEmpty(token)) {
            getBuilder.addParams("token", token);
        }
        getBuilder.build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LoggerUtils.d("GetSDKInitParamsApi onError e = " + (e != null ? e.getMessage() : null));
                        // For transport errors, the error code is the request id the library
                        // passes back, and the flag is false.
                        onFailed(id, e.getMessage(), false);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            LoggerUtils.d("GetSDKInitParamsApi onResponse response = " + response);
                            JSONObject responseJsonObject = new JSONObject(response);
                            // A missing Rstatus counts as false, and a missing Rcode defaults to
                            // -3, so either one sends the response down the failure branch.
                            boolean Rstatus = false;
                            if (responseJsonObject.has("Rstatus")) {
                                Rstatus = responseJsonObject.getBoolean("Rstatus");
                            }


                            int Rcode = -3;
                            if (responseJsonObject.has("Rcode")) {
                                Rcode = responseJsonObject.getInt("Rcode");
                            }

                            //成功
                            if (Rstatus && Rcode == 0) {
                                //成功
                                JSONObject Rdata = new JSONObject();
                                if (responseJsonObject.has("Rdata")) {
                                    Rdata = responseJsonObject.getJSONObject("Rdata");
                                }

                                // Stays 0 when MplatformType is missing, which selects the
                                // pass-through branch.
                                int platformType = 0;
                                if (Rdata.has("MplatformType")) {
                                    platformType = Rdata.getInt("MplatformType");
                                }

                                // For type 108 with no EnterData, this stays empty and the result
                                // holds at most ClassSetting.
                                JSONObject enterDataJsonObject = new JSONObject();
                                //平台类型108只取EnterData中的url和课程id
                                if (platformType == 108) {
                                    JSONObject enterDataObject = null;
                                    if (Rdata.has("EnterData")) {
                                        enterDataObject = Rdata.getJSONObject("EnterData");
                                    }
                                    if (enterDataObject != null) {
                                        String url = "";
                                        if (enterDataObject.has("UrlQuery")) {
                                            // UrlQuery is renamed to Url and ArrangeCourseID to
                                            // Subject, and a missing field becomes "". For
                                            // example, EnterData
                                            // {"UrlQuery":"a","ArrangeCourseID":"7","X":"y"}
                                            // becomes {"Url":"a","Subject":"7"}, and X is dropped.
                                            url = enterDataObject.getString("UrlQuery");
                                        }
                                        enterDataJsonObject.put("Url", url);

                                        String subject = "";
                                        if (enterDataObject.has("ArrangeCourseID")) {
                                            subject = enterDataObject.getString("ArrangeCourseID");
                                        }
                                        enterDataJsonObject.put("Subject", subject);
                                    }
                                } else {
                                    if (Rdata.has("EnterData")) {
                                        // Other types use the server's EnterData object itself, so
                                        // ClassSetting is later added to it and any existing key
                                        // of that name is replaced.
                                        enterDataJsonObject = Rdata.getJSONObject("EnterData");
                                    }
                                }

                                // This runs after both branches, so both result shapes get
                                // ClassSetting.
                                addClassSetting(enterDataJsonObject, classSetting);

                                onSuccess(activity, platformType, enterDataJsonObject.toString(), classroomInfo);
                            } else {
                                //失败
                                String Rmsg = "";
                                if (responseJsonObject.has("Rmsg")) {
                                    Rmsg = responseJsonObject.getString("Rmsg");
                                }

                                // This is the only call that sets the flag to true: the server
                                // answered but reported failure.
                                onFailed(Rcode, Rmsg, true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The catch also covers malformed JSON and any exception thrown inside
                            // onSuccess, in which case both hooks fire.
                            onFailed(-2, e.getMessage(), false);
                        }


                    }
                });

    }

    /**
     * 添加配置信息到json对象中
     */
    private void addClassSetting(JSONObject jsonObject, String classSetting) {
        try {
            // Does nothing when classSetting is null or empty. If classSetting is not valid JSON,
            // the exception is caught here, so the caller still gets onSuccess, just without
            // ClassSetting.
            if (jsonObject != null && !TextUtils.isEmpty(classSetting)) {
                jsonObject.put("ClassSetting", new JSONObject(classSetting));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public abstract void onSuccess(Activity activity, int platformType, String jsonString, String classroomInfo);


    /**
     * @param isGotoastAndroid true表示服务端返回失败，false表示参数为空、请求出错或解析异常
     */
    public abstract void onFailed(int errorCode, String errorMsg, boolean isGotoastAndroid);

}
