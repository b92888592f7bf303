// Stands in for BokeCC's OKHttpOptions (one request for OKHttpUtil: method 0 GET, 1 POST form).
package com.bokecc.sskt.base.common.network.OkhttpNet;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;

public class OKHttpOptions {
    static final int METHOD_POST = 1;

    private final int method;
    private final String url;
    private final Map<String, Object> params;

    private OKHttpOptions(OKHttpOptionsBuilder builder) {
        method = builder.method;
        url = builder.url;
        params = builder.params;
    }

    Request toRequest() {
        if (method == METHOD_POST) {
            FormBody.Builder body = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, Object> e : params.entrySet()) {
                    body.add(e.getKey(), String.valueOf(e.getValue()));
                }
            }
            return new Request.Builder().url(url).post(body.build()).build();
        }
        HttpUrl.Builder httpUrl = HttpUrl.get(url).newBuilder();
        if (params != null) {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                httpUrl.addQueryParameter(e.getKey(), String.valueOf(e.getValue()));
            }
        }
        return new Request.Builder().url(httpUrl.build()).get().build();
    }

    public static class OKHttpOptionsBuilder {
        private int method;
        private String url;
        private Map<String, Object> params;

        public OKHttpOptionsBuilder method(int method) {
            this.method = method;
            return this;
        }

        public OKHttpOptionsBuilder url(String url) {
            this.url = url;
            return this;
        }

        public OKHttpOptionsBuilder params(Map<String, Object> params) {
            this.params = params;
            return this;
        }

        public OKHttpOptions build() {
            return new OKHttpOptions(this);
        }
    }
}
