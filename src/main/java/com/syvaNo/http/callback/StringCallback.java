/*
 * Delivers a response body as text, read whole on OkHttp's thread before RequestCall closes the
 * response.
 */
package com.syvaNo.http.callback;

import java.io.IOException;

import okhttp3.Response;

/**
 * Hands on the body as text.
 */
public abstract class StringCallback extends Callback<String> {

    @Override
    public String parseNetworkResponse(Response response, int id) throws IOException {
        // string() reads the whole body into memory and decodes it with the Content-Type charset,
        // or UTF-8 if none is given.
        return response.body().string();
    }
}
