/*
 * Generic base class for cancellable tasks that share the online OkHttpClient. Subclasses
 * implement get() for a non-negative subject id and store their Call and Disposable in the
 * protected fields, so that cancel() can abort the request and drop the subscription.
 */
package com.veldanix.youth.network.online;

import androidx.annotation.IntRange;

import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.account.AccountManger;

import io.reactivex.disposables.Disposable;

import java.lang.ref.SoftReference;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public abstract class GetParamsTask<T> {

    private static SoftReference<OkHttpClient> softReference;

    protected Request mRequest;
    protected OkHttpClient mOkHttpClient;

    protected Disposable mDisposable;
    protected Call mCall;

    protected String params;

    public GetParamsTask() {
        mOkHttpClient = GetOnlineHttpClient.getClient();
    }

    private int getUserId() {
        return AccountManger.getUserId();
    }

    public abstract void get(@IntRange(from = 0) int subjectId, OnResultListener<T> listener);

    public void cancel() {
        if (mCall != null && !mCall.isCanceled()) {
            mCall.cancel();
        }
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
    }

}
