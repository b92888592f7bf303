/*
 * Holds the one OkHttpClient that every request built here runs on, created lazily by getInstance,
 * and hands out fresh builders for GET, form POST and string POST. A builder produces a
 * RequestCall, which sends through getOkHttpClient. cancelTag reaches the same client's dispatcher
 * to cancel calls by the tag their builder set.
 */
package com.syvaNo.http;

import com.syvaNo.http.builder.GetBuilder;
import com.syvaNo.http.builder.PostFormBuilder;
import com.syvaNo.http.builder.PostStringBuilder;

import okhttp3.Call;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * HTTP requests on one shared OkHttpClient, built as OkHttpUtils.get().url(..).addParams(..)
 * .build().execute(callback); the callback runs on the main thread.
 */
public class OkHttpUtils {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile OkHttpUtils mInstance;
    private final OkHttpClient mOkHttpClient = new OkHttpClient();

    public static OkHttpUtils getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpUtils.class) {
                // Checked again under the lock so that two threads racing past the first check
                // still create only one instance.
                if (mInstance == null) {
                    mInstance = new OkHttpUtils();
                }
            }
        }
        return mInstance;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static PostStringBuilder postString() {
        return new PostStringBuilder();
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    /**
     * Cancels the waiting and running requests built with this tag; their callbacks don't run.
     */
    public void cancelTag(Object tag) {
        Dispatcher dispatcher = mOkHttpClient.dispatcher();
        for (Call call : dispatcher.queuedCalls()) {
            // equals is called on the argument, so passing a null tag throws NullPointerException.
            // Both the queued and the running lists are scanned so that a matching call is found
            // at either stage.
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : dispatcher.runningCalls()) {
            if (tag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
