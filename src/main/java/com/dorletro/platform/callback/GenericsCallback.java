/*
 * Turns an HTTP response body into an instance of the callback's type argument T. It reads the
 * whole body as a string, logs it, and parses it with the shared Gson instance.
 */
package com.dorletro.platform.callback;

import com.syvaNo.http.callback.Callback;
import com.syvaNo.json.GsonInstance;
import com.syvaNo.util.LogUtils;
import com.syvaNo.util.ParameterizedTypeUtil;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class GenericsCallback<T> extends Callback<T> {
    @Override
    public T parseNetworkResponse(Response response, int id) throws IOException {
        // string() reads the whole body, so later code cannot read the body again.
        String string = response.body().string();
        LogUtils.d("请求 result = " + string);
        // The type is resolved from the runtime subclass, so T can only be found when a subclass
        // fixes it, for example an anonymous GenericsCallback<Foo>.
        Type type = ParameterizedTypeUtil.getParameterizedType(getClass(), GenericsCallback.class, 0);
        T bean = GsonInstance.getGson().fromJson(string, type);
        return bean;
    }
}
