package com.syvaNo.http.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Result of a RequestCall. parseNetworkResponse runs on OkHttp's thread for a successful status
 * and turns the body into T; onResponse and onError run on the main thread. id is the one given
 * to the builder.
 */
public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
