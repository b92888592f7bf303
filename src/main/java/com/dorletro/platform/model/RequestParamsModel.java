/*
 * Holds the settings for one network request: address, body parameters, headers, OkHttp callback,
 * loading-dialog and cache flags, retry flag, timeout and owning activity. Callers set values on
 * Builder, whose defaults turn on the loading dialog, retry and user-dismissable loading. build
 * then copies every Builder field into a new model. The model's fields stay public and settable
 * afterwards, and addParam can keep adding parameters to it.
 */
package com.dorletro.platform.model;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Callback;

/**
 *   @desc   : 网络请求参数配置
 */
public class RequestParamsModel {
    public String uri;
    public Map<String, Object> params;
    public Map<String, Object> header;
    public Callback callback;
    public boolean isShowLoadingDialog;
    public boolean isNeedCache;
    public FragmentActivity activity;
    /**
     * Stays 0 unless Builder.connectTimeout was called.
     */
    public long connectTimeout;//连接超时时间

    public boolean isNeedNetErrorRetry = true;//请求失败是否需要重试
    public boolean canDismissableLoading = true;//是否允许用户自己关闭loadingDialog  // true:可以, false:不可以

    /**
     * The maps are copied by reference, so the model and its Builder share one params map and one
     * header map. A key added later through either one shows up in both.
     */
    private RequestParamsModel(Builder builder) {
        this.uri = builder.uri;
        this.params = builder.params;
        this.header = builder.header;
        this.callback = builder.callback;
        this.isShowLoadingDialog = builder.isShowLoadingDialog;
        this.isNeedCache = builder.isNeedCache;
        this.activity = builder.activity;
        this.connectTimeout = builder.connectTimeout;
        this.isNeedNetErrorRetry = builder.isNeedNetErrorRetry;
        // Reads through the getter, which returns the same value as the plain field reads used
        // above.
        this.canDismissableLoading = builder.getCanDismissableLoading();
    }

    public boolean isNeedNetErrorRetry() {
        return isNeedNetErrorRetry;
    }

    public void setNeedNetErrorRetry(boolean needNetErrorRetry) {
        isNeedNetErrorRetry = needNetErrorRetry;
    }

    public long getConnectTimeout() {
        return connectTimeout;
    }

    public void setConnectTimeout(long connectTimeout) {
        this.connectTimeout = connectTimeout;
    }

    /**
     * Creates a HashMap only when none exists yet and returns this for chaining; a repeated key
     * replaces its earlier value.
     */
    public RequestParamsModel addParam(String key, Object param) {
        if (params == null) {
            params = new HashMap<>();
        }
        params.put(key, param);
        return this;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void setParams(Map<String, Object> params) {
        this.params = params;
    }

    public Map<String, Object> getHeader() {
        return header;
    }

    public void setHeader(Map<String, Object> header) {
        this.header = header;
    }

    public boolean isCanDismissableLoading() {
        return canDismissableLoading;
    }

    public void setCanDismissableLoading(boolean canDismissableLoading) {
        this.canDismissableLoading = canDismissableLoading;
    }

    public Callback getCallback() {
        return callback;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public boolean getIsShowLoadingDialog() {
        return isShowLoadingDialog;
    }

    public void setShowLoadingDialog(boolean showLoadingDialog) {
        isShowLoadingDialog = showLoadingDialog;
    }

    public boolean getIsNeedCache() {
        return isNeedCache;
    }

    public void setNeedCache(boolean needCache) {
        isNeedCache = needCache;
    }

    public FragmentActivity getActivity() {
        return activity;
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    public static class Builder {
        private String uri;
        private Map<String, Object> params;
        private Map<String, Object> header;
        private Callback callback;
        /**
         * Defaults to true, so every request shows the loading dialog unless
         * isShowLoadingDialog(false) is called; cache is off and the timeout is 0 by default.
         */
        private boolean isShowLoadingDialog = true;
        private boolean isNeedCache;
        private FragmentActivity activity;
        private long connectTimeout;//请求连接超时时限
        private boolean isNeedNetErrorRetry = true;//请求失败是否需要重试
        private boolean canDismissableLoading = true;//是否允许用户自己关闭loadingDialog  // true:可以, false:不可以

        public boolean getIsNeedNetErrorRetry() {
            return isNeedNetErrorRetry;
        }

        public Builder isNeedNetErrorRetry(boolean needNetErrorRetry) {
            isNeedNetErrorRetry = needNetErrorRetry;
            return this;
        }

        public long getConnectTimeout() {
            return connectTimeout;
        }

        public Builder connectTimeout(long connectTimeout){
            this.connectTimeout = connectTimeout;
            return this;
        }

        /**
         * Returns the stored FragmentActivity typed as a plain Activity.
         */
        public Activity getActivity() {
            return activity;
        }

        public Builder activity(FragmentActivity activity) {
            this.activity = activity;
            return this;
        }

        public boolean getCanDismissableLoading() {
            return canDismissableLoading;
        }

        public Builder canDismissableLoading(boolean canDismissableLoading) {
            this.canDismissableLoading = canDismissableLoading;
            return this;
        }

        public String getUri() {
            return uri;
        }

        public Builder uri(String uri) {
            this.uri = uri;
            return this;
        }

        public Map<String, Object> getParams() {
            return params;
        }

        /**
         * Replaces the whole map, so any keys added earlier through addParam are dropped.
         */
        public Builder params(Map<String, Object> params) {
            this.params = params;
            return this;
        }

        /**
         * Creates the map on first use; calling params afterwards discards whatever was added
         * here.
         */
        public Builder addParam(String key, Object param) {
            if (this.params == null) {
                this.params = new HashMap<>();
            }
            this.params.put(key, param);
            return this;
        }

        public Map<String, Object> getHeader() {
            return header;
        }

        public Builder header(Map<String, Object> header) {
            this.header = header;
            return this;
        }

        /**
         * Adds the entry only when a map was already given through header; without one the entry
         * is silently dropped, so header must be called first.
         */
        public Builder addHeader(String key, Object paramt) {
            if (header != null) {
                header.put(key, paramt);
            }
            return this;
        }

        public Callback getCallback() {
            return callback;
        }

        public Builder callback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public boolean isShowLoadingDialog() {
            return isShowLoadingDialog;
        }

        public Builder isShowLoadingDialog(boolean showLoadingDialog) {
            this.isShowLoadingDialog = showLoadingDialog;
            return this;
        }

        public boolean isNeedCache() {
            return isNeedCache;
        }

        public Builder isNeedCache(boolean needCache) {
            this.isNeedCache = needCache;
            return this;
        }

        /**
         * Each call makes a new model, but models built from the same Builder share its params and
         * header maps.
         */
        public RequestParamsModel build() {
            return new RequestParamsModel(this);
        }

    }
}
