/*
 * Loads the practice page by requesting banners and hot auditions in parallel on I/O threads. The
 * results are zipped into a TwoCouple of lists delivered on the main thread. Both observables are
 * built fresh on every call to get. A banner failure fails the whole load, while an audition
 * failure is replaced by an empty list. The subscription is kept in mDisposable so cancel can stop
 * the load in flight.
 */
package com.veldanix.youth.network.taskimp;

import com.veldanix.meten_base.net.ExceptionHandle;
import com.veldanix.meten_base.net.GetRetrofit;
import com.veldanix.meten_base.net.NetworkError;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.TwoCouple;
import com.veldanix.youth.model.account.AccountManger;
import com.veldanix.youth.model.entity.Audio;
import com.veldanix.youth.model.entity.Banner;
import com.veldanix.youth.network.api.AuditionApi;
import com.veldanix.youth.network.api.BannerApi;
import com.veldanix.youth.network.task.GetPracticePageTask;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.List;

public class GetPracticePageTaskImp implements GetPracticePageTask {

    private BannerApi mBannerApi = GetRetrofit.getRetrofit().create(BannerApi.class);
    private AuditionApi mAlbumApi = GetRetrofit.getRetrofit().create(AuditionApi.class);
    private Disposable mDisposable;
    /**
     * Read once at construction, so the audition request keeps this id even if the account changes
     * afterwards.
     */
    private int userId = AccountManger.getUserInfo().getId();

    @Override
    public void get(OnResultListener<TwoCouple<List<Banner>, List<Audio>>> listener) {

        // An unsuccessful banner response throws a NetworkError. With no recovery, it ends the zip
        // and reaches onFailure.
        Observable<List<Banner>> observable1 = mBannerApi.getBanner()
                .map(listBaseRespond -> {
                    if (listBaseRespond.isSuccessful()) {
                        return listBaseRespond.getData();
                    }
                    throw new NetworkError(listBaseRespond.getCode(), listBaseRespond.getMessage());
                })
                .subscribeOn(Schedulers.io());

        // An unsuccessful audition response or any transport error becomes an empty list, so the
        // page still shows banners.
        Observable<List<Audio>> observable2 = mAlbumApi.getHotAudition(userId, 4)
                .map(listBaseRespond -> {
                    if (listBaseRespond.isSuccessful()) {
                        return listBaseRespond.getData();
                    }
                    throw new NetworkError(listBaseRespond.getCode(), listBaseRespond.getMessage());
                })
                .flatMap(audioList -> Observable.just(audioList))
                .onErrorReturn(throwable -> Collections.emptyList())
                .subscribeOn(Schedulers.io());

        // zip pairs the single banner list with the single audition list, producing at most one
        // TwoCouple.
        Observable.zip(observable1, observable2, (banners, audios) -> new TwoCouple<>(banners, audios))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<TwoCouple<List<Banner>, List<Audio>>>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Saved for cancel. A second call to get overwrites it, so cancel then
                        // stops only the latest load.
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(TwoCouple<List<Banner>, List<Audio>> value) {
                        if (listener != null) {
                            listener.onSuccess(value);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (listener != null) {
                            listener.onFailure(ExceptionHandle.handleException(e));
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    @Override
    public void cancel() {
        // Disposing before the zip emits means neither onSuccess nor onFailure is called.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }

    }
}
