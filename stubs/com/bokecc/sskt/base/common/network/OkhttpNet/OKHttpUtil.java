// Stands in for BokeCC's OKHttpUtil: sends the request with OkHttp and answers on the main thread.
package com.bokecc.sskt.base.common.network.OkhttpNet;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class OKHttpUtil {
    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static void accessNetwork(Context context, OKHttpOptions options, final OKHttpStatusListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        try {
            CLIENT.newCall(options.toRequest()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, final IOException e) {
                    main.post(() -> listener.onFailed(-1, e.getMessage()));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final int code = response.code();
                    final boolean ok = response.isSuccessful();
                    final String body = response.body() == null ? "" : response.body().string();
                    response.close();
                    main.post(() -> {
                        if (ok) {
                            listener.onSuccessed(body);
                        } else {
                            listener.onFailed(code, body);
                        }
                    });
                }
            });
        } catch (IllegalArgumentException e) {
            main.post(() -> listener.onFailed(-1, e.getMessage()));
        }
    }
}
