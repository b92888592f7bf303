/*
 * Base for network tasks: a subclass builds an Observable from getService() and passes it to task
 * with a listener. A call to task first cancels the previous subscription, so only the newest
 * request can reach its listener. The request runs on the IO scheduler, and the result comes back
 * on the main thread. There, a successful envelope hands its data to onSuccess, and anything else
 * becomes a NetworkError for onFailure.
 */
package com.veldanix.meten_base.net;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * A task that runs one request at a time on the service S: a new request cancels the one still
 * running. The envelope is unwrapped on the main thread, where the listener is called.
 */
public abstract class SingleTaskExecute<S, T> implements BaseTask {

    private final S mService;
    private Disposable mDisposable;

    public SingleTaskExecute(Class<S> serviceClass) {
        // Creating the service here builds the shared Retrofit on the first task constructed.
        mService = GetRetrofit.getRetrofit().create(serviceClass);
    }

    protected S getService() {
        return mService;
    }

    protected void task(Observable<BaseRespond<T>> observable, OnResultListener<T> listener) {
        // Disposing the old subscription means its late result is dropped rather than delivered to
        // a listener.
        cancel();
        mDisposable = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseRespond<T>>() {
                    @Override
                    public void onNext(BaseRespond<T> respond) {
                        if (respond.isSuccessful()) {
                            // A successful envelope with no data calls onSuccess with null.
                            listener.onSuccess(respond.getData());
                        } else {
                            // The server's own code and message are passed on, so the user sees
                            // the server's text.
                            listener.onFailure(new NetworkError(respond.getCode(), respond.getMessage()));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Transport, HTTP and parse failures all reach the listener already mapped
                        // to a NetworkError.
                        listener.onFailure(ExceptionHandle.handleException(e));
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    @Override
    public void cancel() {
        // Disposing an already disposed subscription does nothing, so repeated calls are harmless.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }
}
