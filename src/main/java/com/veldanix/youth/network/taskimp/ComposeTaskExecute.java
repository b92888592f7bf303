package com.veldanix.youth.network.taskimp;

import com.veldanix.meten_base.net.BaseRespond;
import com.veldanix.meten_base.net.BaseTask;
import com.veldanix.meten_base.net.ExceptionHandle;
import com.veldanix.meten_base.net.NetworkError;
import com.veldanix.meten_base.net.OnResultListener;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * A task whose result is built from more than one request, or from a request's data. Like
 * SingleTaskExecute, a new request cancels the one still running and the listener is called on the
 * main thread.
 */
public abstract class ComposeTaskExecute<T> implements BaseTask {

    private Disposable mDisposable;

    /** The data of a successful envelope; an unsuccessful one, or one without data, fails. */
    protected static <D> Observable<D> data(Observable<BaseRespond<D>> observable) {
        return observable.map(respond -> {
            if (respond.isSuccessful() && respond.getData() != null) {
                return respond.getData();
            }
            throw new NetworkError(respond.getCode(), respond.getMessage());
        });
    }

    protected void task(Observable<T> observable, OnResultListener<T> listener) {
        cancel();
        mDisposable = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener::onSuccess, e -> listener.onFailure(ExceptionHandle.handleException(e)));
    }

    @Override
    public void cancel() {
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }
}
