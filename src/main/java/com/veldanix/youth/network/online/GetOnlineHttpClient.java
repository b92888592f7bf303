/*
 * Hands out a shared OkHttpClient with body-level logging for the online schedule requests. The
 * client is held through a SoftReference, so the VM may reclaim it under memory pressure, and the
 * next call then builds a fresh one.
 */
package com.veldanix.youth.network.online;

import com.veldanix.meten_base.net.GetRetrofit;

import java.lang.ref.SoftReference;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class GetOnlineHttpClient {

    public static final String BASE_URL = "https://api.example";

    private static SoftReference<OkHttpClient> softReference;

    public static OkHttpClient getClient() {
        // The first call, or a reference the VM has cleared, takes the else branch.
        if (softReference != null && softReference.get() != null) {
            return softReference.get();
        } else {
            HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor(new GetRetrofit.HttpLogger());
            httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            OkHttpClient okHttpClient = new OkHttpClient().newBuilder()
                    .addInterceptor(httpLoggingInterceptor)
                    .build();
            softReference = new SoftReference<>(okHttpClient);
            return softReference.get();
        }
    }
}
