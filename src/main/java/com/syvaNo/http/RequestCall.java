/*
 * Sends one prepared Request asynchronously on the shared client and routes its outcome to a
 * Callback. On OkHttp's thread, a non-2xx status becomes an IOException and a success is parsed by
 * callback.parseNetworkResponse. The result or the failure is then handed to the main thread
 * through ThreadUtils. Both paths check call.isCanceled there, so a cancel through
 * OkHttpUtils.cancelTag before delivery suppresses the callback.
 */
package com.syvaNo.http;

import com.syvaNo.http.callback.Callback;
import com.syvaNo.util.ThreadUtils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A built request. execute sends it and hands the parsed body, or the failure (no connection,
 * an HTTP error status, a parse error), to the callback on the main thread, with the request's id.
 */
public class RequestCall {

    private final Request mRequest;
    private final int mId;

    public RequestCall(Request request, int id) {
        mRequest = request;
        mId = id;
    }

    public <T> void execute(final Callback<T> callback) {
        OkHttpUtils.getInstance().getOkHttpClient().newCall(mRequest).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                sendError(call, e, callback);
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    // isSuccessful covers codes 200 to 299; e.g. a 404 becomes an IOException
                    // reading "HTTP 404" plus the status message and reaches onError, never
                    // parseNetworkResponse.
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code() + " " + response.message());
                    }
                    // Parsing stays on the network thread so reading and decoding the body don't
                    // block the main thread; any exception it throws goes to onError.
                    final T result = callback.parseNetworkResponse(response, mId);
                    ThreadUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!call.isCanceled()) {
                                callback.onResponse(result, mId);
                            }
                        }
                    });
                } catch (Exception e) {
                    sendError(call, e, callback);
                } finally {
                    // Closed in finally so the response is released on every path. The parser must
                    // therefore finish reading the body before it returns, because the result is
                    // delivered after the close.
                    response.close();
                }
            }
        });
    }

    private void sendError(final Call call, final Exception e, final Callback<?> callback) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Cancellation is checked when the posted runnable runs, not when it is posted, so
                // a cancel that lands in between still suppresses onError.
                if (!call.isCanceled()) {
                    callback.onError(call, e, mId);
                }
            }
        });
    }
}
