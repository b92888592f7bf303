/*
 * Posts a roomId to the getCourseInfo endpoint under ApiConfig.TX_CLOUD_DOMIAN and passes the
 * result to a subclass. A caller subclasses GetCourseInfoApi, implements onGetCourseInfoApiResult
 * and calls execute. The StringCallback either reports null on a request error or parses the body
 * with the shared Gson into a CourseInfoModel. An empty or null roomId sends no request and never
 * reaches the result method. Both callback paths log through LoggerUtils before delivering.
 */
package com.dorletro.platform.platform.txCloud.request;

import android.text.TextUtils;

import com.dorletro.platform.config.ApiConfig;
import com.dorletro.platform.model.CourseInfoModel;
import com.dorletro.platform.utils.LoggerUtils;
import com.syvaNo.http.OkHttpUtils;
import com.syvaNo.http.callback.StringCallback;
import com.syvaNo.json.GsonInstance;

import okhttp3.Call;

public abstract class GetCourseInfoApi {

    public void execute(String roomId) {
        // TextUtils.isEmpty covers both null and "", so either one makes execute return without
        // any callback.
        if (!TextUtils.isEmpty(roomId)) {
            OkHttpUtils
                    .post()
                    .url(ApiConfig.TX_CLOUD_DOMIAN+"/cp/cgi-bin/data/getCourseInfo")
                    .addParams("roomId", roomId)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            LoggerUtils.d("GetCourseInfoApi.execute onError e = " + (e != null ? e.getMessage() : null));
                            // Implementations must accept a null model, since it is what any
                            // request error delivers.
                            onGetCourseInfoApiResult(null);
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            LoggerUtils.d("GetCourseInfoApi.execute onResponse response = " + response);
                            if (response != null) {
                                // The parsed model is passed on whole, without any check of its
                                // fields.
                                CourseInfoModel courseInfoModel = GsonInstance.getGson().fromJson(response, CourseInfoModel.class);
                                onGetCourseInfoApiResult(courseInfoModel);
                            }
                        }
                    });
        }
    }

    public abstract void onGetCourseInfoApiResult(CourseInfoModel courseInfoModel);

}
