package com.syvaNo.http.builder;

import com.syvaNo.http.RequestCall;

import okhttp3.Request;

/**
 * What every request takes: url, a tag to cancel it by (OkHttpUtils.cancelTag) and an id handed
 * back to its callback.
 */
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {

    protected String url;
    private Object tag;
    private int id;

    public T url(String url) {
        this.url = url;
        return self();
    }

    public T tag(Object tag) {
        this.tag = tag;
        return self();
    }

    public T id(int id) {
        this.id = id;
        return self();
    }

    public RequestCall build() {
        return new RequestCall(buildRequest(new Request.Builder().tag(tag)), id);
    }

    /**
     * Sets url, method and body on builder.
     */
    protected abstract Request buildRequest(Request.Builder builder);

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }
}
