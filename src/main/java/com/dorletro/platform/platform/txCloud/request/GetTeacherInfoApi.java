/*
 * Posts a roomId to the getTeacherInfo endpoint under ApiConfig.TX_CLOUD_DOMIAN and passes the
 * parsed result to a subclass. A caller subclasses GetTeacherInfoApi, implements
 * onGetTeacherInfoApiResult and calls execute. The StringCallback reports null on a request error,
 * or maps the body onto a TeacherInfoModel with the shared Gson. An empty or null roomId sends no
 * request and never calls the result method. Each callback path logs through LoggerUtils first.
 */
package com.dorletro.platform.platform.txCloud.request;

import android.text.TextUtils;

import com.dorletro.platform.config.ApiConfig;
import com.dorletro.platform.model.TeacherInfoModel;
import com.dorletro.platform.utils.LoggerUtils;
import com.syvaNo.http.OkHttpUtils;
import com.syvaNo.http.callback.StringCallback;
import com.syvaNo.json.GsonInstance;

import okhttp3.Call;

public abstract class GetTeacherInfoApi {

    public void execute(String roomId) {
        if (!TextUtils.isEmpty(roomId)) {
            OkHttpUtils
                    .post()
                    .url(ApiConfig.TX_CLOUD_DOMIAN+"/cp/cgi-bin/data/getTeacherInfo")
                    .addParams("roomId", roomId)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            LoggerUtils.d("GetTeacherInfoApi.execute onError e = " + (e != null ? e.getMessage() : null));
                            // A null model is how a failed request reaches the subclass, so
                            // implementations must handle it.
                            onGetTeacherInfoApiResult(null);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            LoggerUtils.d("GetTeacherInfoApi.execute onResponse response = " + response);
                            if (response != null) {
                                // The model goes to the subclass as parsed, with no check of its
                                // contents.
                                TeacherInfoModel teacherInfoModel = GsonInstance.getGson().fromJson(response, TeacherInfoModel.class);
                                onGetTeacherInfoApiResult(teacherInfoModel);
                            }
                        }
                    });
        }
    }

    public abstract void onGetTeacherInfoApiResult(TeacherInfoModel teacherInfoModel);

}
