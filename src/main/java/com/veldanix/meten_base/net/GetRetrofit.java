/*
 * Builds, once and lazily, the Retrofit instance that the app's services are created from. Its
 * OkHttp client adds the token header to each request and logs whole requests and responses to
 * Logcat. Gson decodes bodies and calls return RxJava 2 types.
 */
package com.veldanix.meten_base.net;

import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The main API's Retrofit: Gson bodies, RxJava 2 calls, the token header and full logging.
 */
public class GetRetrofit {

    private static Retrofit sRetrofit;

    /**
     * Synchronized so concurrent first calls still build a single instance; later calls return it
     * with its settings fixed.
     */
    public static synchronized Retrofit getRetrofit() {
        if (sRetrofit == null) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLogger());
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .addInterceptor(new HeaderInterceptor(Authorization.sContext, Authorization::getToken))
                    .addInterceptor(logging)
                    .build();
            sRetrofit = new Retrofit.Builder()
                    .baseUrl(HttpUrl.BASE_URL)
                    .client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
        }
        return sRetrofit;
    }

    public static class HttpLogger implements HttpLoggingInterceptor.Logger {
        @Override
        public void log(String message) {
            // Each line of the logging interceptor's output goes to Logcat at debug level under
            // one tag.
            Log.d("HttpLogger", message);
        }
    }
}
