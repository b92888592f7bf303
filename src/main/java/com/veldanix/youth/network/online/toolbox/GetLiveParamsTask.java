/*
 * Fetches live-class parameters for one class and delivers them as a pair of code and classroom
 * info on the main thread. The constructor prepares the query prefix. `get` appends the class id,
 * runs the blocking OkHttp call on an I/O thread, and passes the result through a chain of maps.
 * The chain checks the HTTP status, checks the IsSuccess envelope, takes Data, and parses Data as
 * a second JSON object. An exception at any step reaches the listener's onFailure after
 * ExceptionHandle converts it. The request, call and subscription go into the inherited fields
 * mRequest, mCall and mDisposable.
 */
package com.veldanix.youth.network.online.toolbox;

import android.net.Uri;
import android.text.TextUtils;

import com.veldanix.meten_base.net.ExceptionHandle;
import com.veldanix.meten_base.net.NetworkError;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.TwoCouple;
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
 * Funtion:获取直播参数
 */

public class GetLiveParamsTask extends GetParamsTask<TwoCouple<String, String>> {


    protected final String URL = "https://schedule-api.example/Api/Schedule/GetOnlineToken";

    public GetLiveParamsTask() {
        super();
        // The query ends with an empty clasId value so get can append the id. User id and nickname
        // are read once here, so this object keeps them even if the account changes later.
        // Uri.encode escapes the nickname, so a space becomes %20.
        params = "?userId=" + AccountManger.getUserId() + "&userName=" + Uri.encode(AccountManger.getOnlineNickname()) + "&clasId=";
    }

    @Override
    public void get(int objectId, OnResultListener<TwoCouple<String, String>> listener) {
        // With objectId 42 the URL ends in &clasId=42.
        String query = params + objectId;
        mRequest = new Request.Builder().get().url(URL + query).build();
        mDisposable = Observable.create(new ObservableOnSubscribe<Response>() {
            @Override
            public void subscribe(ObservableEmitter<Response> e) throws Exception {
                // The call is kept in mCall while execute blocks on the io scheduler thread.
                mCall = mOkHttpClient.newCall(mRequest);
                Response response = mCall.execute();
                // Only one response is emitted, and no onComplete follows it.
                e.onNext(response);
            }
        }).map(new Function<Response, String>() {
            @Override
            public String apply(Response response) throws Exception {
                // A 500 status is still read as a body, so the server's JSON envelope can supply
                // its own message and code. Any other non-success status closes the response and
                // fails with the HTTP code and reason.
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
                        // Falls back from Message to Msg when Message is empty. The code defaults
                        // to -1 when Code is absent.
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
                        // Data holds a nested JSON document as text, which the next step parses.
                        return json.optString("Data");
                    }
                })
                .map(new Function<String, TwoCouple<String, String>>() {
                    @Override
                    public TwoCouple<String, String> apply(String json) throws Exception {
                        // Missing code or classroonInfo keys become empty strings rather than
                        // errors, because optString is used.
                        JSONObject parse = new JSONObject(json);
                        String code = parse.optString("code");
                        String classroonInfo = parse.optString("classroonInfo");
                        return new TwoCouple<String, String>(code, classroonInfo);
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
