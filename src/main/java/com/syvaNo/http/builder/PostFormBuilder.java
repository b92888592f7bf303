/*
 * Builds a POST whose body is the added params as an application/x-www-form-urlencoded form, in
 * the order the keys were first added.
 */
package com.syvaNo.http.builder;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

/**
 * A POST of the params as an url-encoded form.
 */
public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {

    /**
     * Adding a key twice keeps one entry, holding the last value.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    public PostFormBuilder addParams(String key, String val) {
        params.put(key, val);
        return this;
    }

    /**
     * A long is sent as its decimal text; e.g. 42 becomes "42".
     */
    public PostFormBuilder addParams(String key, long val) {
        return addParams(key, String.valueOf(val));
    }

    @Override
    protected Request buildRequest(Request.Builder builder) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
        // Unlike GetBuilder, this passes the url string to Request.Builder unchanged, with no
        // query parameters added.
        return builder.url(url).post(form.build()).build();
    }
}
