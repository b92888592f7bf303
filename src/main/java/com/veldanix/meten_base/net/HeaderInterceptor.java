/*
 * An OkHttp interceptor that adds the account's current token, read at request time, as the
 * "authorization" header.
 */
package com.veldanix.meten_base.net;

import android.content.Context;
import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Puts the account's token into the "authorization" header of every request.
 */
public class HeaderInterceptor implements Interceptor {

    private final GetAccountInfo mAccountInfo;

    public HeaderInterceptor(Context context, GetAccountInfo accountInfo) {
        mAccountInfo = accountInfo;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String token = mAccountInfo.getToken();
        // With an empty or null token, the request goes out without the header.
        if (!TextUtils.isEmpty(token)) {
            // header() replaces any authorization value already on the request rather than adding
            // a second one.
            request = request.newBuilder().header("authorization", token).build();
        }
        return chain.proceed(request);
    }
}
