/*
 * Fetches the playback video URL for one online class and delivers it on the main thread. The
 * constructor prepares a query prefix holding the user id. `get` appends the class id, runs the
 * blocking OkHttp call on an I/O thread, and maps the result through an HTTP status check, an
 * IsSuccess envelope check, extraction of Data, and parsing of Data for videoUrl. Any exception in
 * the chain is converted by ExceptionHandle and passed to onFailure. State lives in the inherited
 * fields mRequest, mCall and mDisposable.
 */
package com.veldanix.youth.network.online.toolbox;

import android.text.TextUtils;

import com.veldanix.meten_base.net.ExceptionHandle;
import com.veldanix.meten_base.net.NetworkError;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.account.AccountManger;
import com.veldanix.youth.network.online.GetParamsTask;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Funtion:获取回放参数
 */

public class GetPlayBackParams extends GetParamsTask<String> {


    protected final String URL = "https://schedule-api.example/Api/Schedule/GetRecordUrl";

    public GetPlayBackParams() {
        super();
        // The user id is read once at construction. The onlineClscID value is left empty so get
        // can append the class id.
        params = "?userId=" + AccountManger.getUserId() + "&onlineClscID=";
    }

    @Override
    public void get(int objectId, OnResultListener<String> listener) {
        // With objectId 7 the URL ends in &onlineClscID=7.
        String query = params + objectId;
        mRequest = new Request.Builder().get().url(URL + query).build();
        mDisposable = Observable.create(new ObservableOnSubscribe<Response>() {
            @Override
            public void subscribe(ObservableEmitter<Response> e) throws Exception {
                // Stored in mCall while execute blocks on the io scheduler thread.
                mCall = mOkHttpClient.newCall(mRequest);
                Response response = mCall.execute();
                e.onNext(response);
            }
        }).map(new Function<Response, String>() {
            @Override
            public String apply(Response response) throws Exception {
                // A 500 response is still read so its JSON envelope can report the server's
                // message and code. Other failures close the response and raise a NetworkError
                // with the HTTP code.
                if (response.isSuccessful() || response.code() == 500) {
                    return response.body().string();
                }
                response.close();
                throw new NetworkError(response.code(), response.message());
            }
        })
                .map(new Function<String, JSONObject>() {
                    @Override
                    public JSONObject apply(String json) throws Exception {
                        JSONObject parse = new JSONObject(json);
                        if (parse.optBoolean("IsSuccess")) {
                            return parse;
                        }
                        // The message comes from Message, or from Msg when Message is empty. The
                        // code defaults to -1 when missing.
                        String message = parse.optString("Message");
                        if (TextUtils.isEmpty(message)) {
                            message = parse.optString("Msg");
                        }
                        int code = parse.optInt("Code", -1);
                        throw new NetworkError(code, message);
                    }
                })
                .map(new Function<JSONObject, String>() {
                    @Override
                    public String apply(JSONObject json) throws Exception {
                        // Data is a nested JSON document stored as a string, parsed again in the
                        // next step.
                        return json.optString("Data");
                    }
                })
                .map(new Function<String, String>() {
                    @Override
                    public String apply(String json) throws Exception {
                        JSONObject parse = new JSONObject(json);
                        // A missing videoUrl yields an empty string rather than an error, and that
                        // empty string is passed to onSuccess.
                        return parse.optString("videoUrl");
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(couple -> {
                    listener.onSuccess(couple);
                }, throwable -> {
                    listener.onFailure(ExceptionHandle.handleException(throwable));
                });
    }
}
