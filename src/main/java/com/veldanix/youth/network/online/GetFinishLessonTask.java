/*
 * Fetches the current user's finished lessons from the online schedule service and delivers them
 * to a listener on the main thread. The request is fixed when the task is built. get() runs it on
 * an io thread through a chain that checks the HTTP status, unwraps the service's IsSuccess/Data
 * envelope and parses the Items list with Gson. cancel() stops both the in-flight call and the
 * subscription.
 */
package com.veldanix.youth.network.online;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veldanix.meten_base.net.ExceptionHandle;
import com.veldanix.meten_base.net.NetworkError;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.account.AccountManger;
import com.veldanix.youth.model.entity.lesson.FinishLesson;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class GetFinishLessonTask {

    public static final String URL = GetOnlineHttpClient.BASE_URL + "/Api/Schedule/SearchMomentLesson?StudentId=";

    private Request mRequest;
    private OkHttpClient mOkHttpClient;

    private Disposable mDisposable;
    private Call mCall;

    private Gson mGson = new Gson();

    public GetFinishLessonTask() {
        // The user id is read only once, here, so later changes to the account's user id never
        // reach this task's URL.
        String userId = String.valueOf(AccountManger.getUserId());
        mRequest = new Request.Builder()
                .url(URL + userId)
                .build();
        mOkHttpClient = GetOnlineHttpClient.getClient();
    }

    public void get(OnResultListener<List<FinishLesson>> listener) {
        mDisposable = Observable.create((ObservableOnSubscribe<Response>) emitter -> {
            // Each subscription makes a new Call because an OkHttp Call can be executed only once;
            // it is stored so that cancel() can abort it.
            mCall = mOkHttpClient.newCall(mRequest);
            emitter.onNext(mCall.execute());
        }).map(new Function<Response, String>() {
            @Override
            public String apply(@NonNull Response response) throws Exception {
                if (response.isSuccessful()) {
                    return response.body().string();
                } else {
                    response.close();
                    // The response is closed before failing, because string() is never called on
                    // this path.
                    throw new NetworkError(response.code(), response.message());
                }
            }
        }).map(s -> {
            JSONObject json = new JSONObject(s);
            if (!json.optBoolean("IsSuccess")) {
                String message = json.optString("Message");
                if (TextUtils.isEmpty(message)) {
                    message = json.optString("Msg");
                }
                // The message falls back to Msg when Message is empty, and a missing Code becomes
                // -1.
                int code = json.optInt("Code", -1);
                throw new NetworkError(code, message);
            }
            // getJSONObject throws when Data is absent or not an object, and that error reaches
            // onFailure; a missing Items gives an empty string.
            JSONObject data = json.getJSONObject("Data");
            s = data.optString("Items");
            return s;
        }).map(s -> {
            Type type = new TypeToken<List<FinishLesson>>() {
            }.getType();
            // If Gson returns null, as it does for an empty string, RxJava rejects the null map
            // result and the listener gets a failure.
            return mGson.<List<FinishLesson>>fromJson(s, type);
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(lessons -> listener.onSuccess(lessons), e -> listener.onFailure(ExceptionHandle.handleException(e)));
    }

    public void cancel() {
        if (mCall != null && !mCall.isCanceled()) {
            mCall.cancel();
        }
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

}
