/*
 * Base class for querying a student's lesson list from the online schedule service; subclasses
 * supply the query parameters. The constructor calls getParams() once to build a fixed GET
 * request. get() runs the request on an io thread and reports to a listener on the main thread,
 * while getObservable() returns the same cold chain without schedulers for the caller to compose.
 * Both paths check the HTTP status, unwrap the IsSuccess/Data envelope and parse Data as an
 * OnlineLesson list; cancel() aborts the latest call and the subscription made by get().
 */
package com.veldanix.youth.network.online;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.veldanix.meten_base.net.ExceptionHandle;
import com.veldanix.meten_base.net.NetworkError;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.account.AccountManger;
import com.veldanix.youth.model.entity.lesson.OnlineLesson;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public abstract class GetOnlineLessonTask {

    public static final String URL = GetOnlineHttpClient.BASE_URL + "/Api/Schedule/ListByStu";

    private Request mRequest;
    private OkHttpClient mOkHttpClient;

    private Disposable mDisposable;
    private Call mCall;

    private Gson mGson = new Gson();

    /**
     * getParams() is called while this constructor runs, before a subclass's own fields are
     * initialized, so its result can rest only on state available at that point, such as
     * getUserId().
     */
    public GetOnlineLessonTask() {
        Map<String, Object> params = getParams();
        StringBuilder builder = new StringBuilder();
        builder.append('?');
        // A null or empty map leaves the query as a bare "?"; a map holding a=1 and b=2 gives
        // "?a=1&b=2", with pairs in the map's iteration order.
        if (params != null) {
            Iterator<String> iterator = params.keySet().iterator();
            if (iterator.hasNext()) {
                while (true) {
                    String key = iterator.next();
                    builder.append(key);
                    builder.append('=');
                    builder.append(params.get(key));
                    if (iterator.hasNext()) {
                        builder.append('&');
                    } else {
                        break;
                    }
                }
            }
        }
        mRequest = new Request.Builder()
                .get()
                .url(URL + builder.toString())
                .build();
        mOkHttpClient = GetOnlineHttpClient.getClient();
    }

    /**
     * Keys and values are written into the URL as given, with no encoding; a null value appears as
     * the text "null".
     */
    protected abstract Map<String, Object> getParams();

    /**
     * Returns the account's bind id, not its user id, for subclasses to use in getParams().
     */
    protected int getUserId() {
        return AccountManger.getBindId();
    }

    /**
     * Each subscription executes its own Call and overwrites mCall, so cancel() reaches only the
     * latest one. Nothing is stored in mDisposable, so the subscriber must dispose of its own
     * subscription.
     */
    public Observable<List<OnlineLesson>> getObservable() {
        return Observable.create((ObservableOnSubscribe<Response>) emitter -> {
            mCall = mOkHttpClient.newCall(mRequest);
            emitter.onNext(mCall.execute());
        }).map(new Function<Response, String>() {
            @Override
            public String apply(@NonNull Response response) throws Exception {
                if (response.isSuccessful()) {
                    return response.body().string();
                } else {
                    response.close();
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
                int code = json.optInt("Code", -1);
                throw new NetworkError(code, message);
            }
            // Unlike the finished-lesson task, the list sits directly in Data; optString turns a
            // missing Data into an empty string.
            s = json.optString("Data");
            return s;
        }).map(s -> {
            Type type = new TypeToken<List<OnlineLesson>>() {
            }.getType();
            return mGson.<List<OnlineLesson>>fromJson(s, type);
        });
    }

    /**
     * Runs the same chain as getObservable(), with the network work on Schedulers.io() and both
     * callbacks on the Android main thread; errors pass through ExceptionHandle before they reach
     * onFailure.
     */
    public void get(OnResultListener<List<OnlineLesson>> listener) {
        mDisposable = Observable.create((ObservableOnSubscribe<Response>) emitter -> {
            mCall = mOkHttpClient.newCall(mRequest);
            emitter.onNext(mCall.execute());
        }).map(new Function<Response, String>() {
            @Override
            public String apply(@NonNull Response response) throws Exception {
                if (response.isSuccessful()) {
                    return response.body().string();
                } else {
                    response.close();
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
                int code = json.optInt("Code", -1);
                throw new NetworkError(code, message);
            }
            s = json.optString("Data");
            return s;
        }).map(s -> {
            Type type = new TypeToken<List<OnlineLesson>>() {
            }.getType();
            return mGson.<List<OnlineLesson>>fromJson(s, type);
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
