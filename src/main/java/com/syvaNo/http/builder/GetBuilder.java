/*
 * Builds a GET request by appending each added param to the url's query string in insertion order,
 * then returns the Request to OkHttpRequestBuilder.build.
 */
package com.syvaNo.http.builder;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

/**
 * A GET; the params go into the query string.
 */
public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {

    /**
     * LinkedHashMap keeps insertion order; adding a key again replaces its value without moving
     * it.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    public GetBuilder addParams(String key, String val) {
        params.put(key, val);
        return this;
    }

    @Override
    protected Request buildRequest(Request.Builder builder) {
        // HttpUrl.get throws IllegalArgumentException for a url that isn't http or https, so build
        // fails before anything is sent. addQueryParameter encodes each key and value.
        HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            urlBuilder.addQueryParameter(param.getKey(), param.getValue());
        }
        return builder.url(urlBuilder.build()).get().build();
    }
}
