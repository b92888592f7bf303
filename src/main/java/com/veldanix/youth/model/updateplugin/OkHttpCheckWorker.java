/*
 * Sends the update check request for the plugin using one OkHttp client that all instances share.
 * The client is built once when the class loads. check() turns the CheckEntity into either a GET
 * carrying the entity's headers or a POST form carrying its params, runs it on the calling thread,
 * and returns the raw body for the parser.
 */
package com.veldanix.youth.model.updateplugin;

import com.veldanix.meten_base.net.GetRetrofit;
import com.veldanix.meten_base.net.HeaderInterceptor;
import com.veldanix.youth.App;
import com.veldanix.youth.model.account.GetAccountInfoImp;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.lzh.framework.updatepluginlib.base.CheckWorker;
import org.lzh.framework.updatepluginlib.model.CheckEntity;

public class OkHttpCheckWorker extends CheckWorker {
    private static OkHttpClient sOkClient;

    static {

        HttpLoggingInterceptor loggingInterceptor =
                new HttpLoggingInterceptor(new GetRetrofit.HttpLogger());
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // The header interceptor is added before the body-level logger, so the logger sees the
        // request as the header interceptor passed it on; both timeouts are 30 seconds.
        sOkClient = new OkHttpClient().newBuilder()
                .readTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(new HeaderInterceptor(App.getContext(), new GetAccountInfoImp()))
                .addInterceptor(loggingInterceptor)
                .build();
    }

    @Override
    protected String check(CheckEntity entity) throws Exception {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(entity.getUrl());
        // A GET adds none of the entity's params, so the URL must already carry the query, and
        // getHeaders() must not be null here.
        if ("GET".equalsIgnoreCase(entity.getMethod())) {
            Map<String, String> headers = entity.getHeaders();
            //get请求
            builder.method("GET", null);
            Iterator<String> iterator = headers.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = headers.get(key);
                builder.addHeader(key, value);
            }
        } else {
            FormBody.Builder formBuilder = new FormBody.Builder();
            Map<String, String> params = entity.getParams();
            if (params == null) {
                params = new HashMap<>();
            }
            Iterator<String> iterator = params.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = params.get(key);
                formBuilder.add(key, value);
            }
            //post请求
            builder.method("POST", formBuilder.build());
        }
        Request request = builder.build();
        // execute() blocks and throws on a network error. The body is returned whatever the HTTP
        // status is, and string() reads it fully and then closes it.
        Response response = sOkClient.newCall(request).execute();
        return response.body().string();
    }
}
