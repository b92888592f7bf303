/*
 * Loads homepage data by running three requests in parallel: learning progress, the first page of
 * exercises, and the first page of lessons. The results are zipped into one HomepageGroup
 * delivered on the main thread. All three observables are built in the constructor with the user
 * id read at that time, and they are subscribed only in get. A progress failure is replaced by an
 * empty LearnProgress. An exercise or lesson failure fails the whole zip and reaches onFailure.
 */
package com.veldanix.youth.network.taskimp;

import com.veldanix.meten_base.net.BaseRespond;
import com.veldanix.meten_base.net.ExceptionHandle;
import com.veldanix.meten_base.net.GetRetrofit;
import com.veldanix.meten_base.net.NetworkError;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.ExerciseStatus;
import com.veldanix.youth.model.HomepageGroup;
import com.veldanix.youth.model.account.AccountManger;
import com.veldanix.youth.model.entity.ExerciseList;
import com.veldanix.youth.model.entity.LearnProgress;
import com.veldanix.youth.model.entity.LessonList;
import com.veldanix.youth.network.api.ExerciseApi;
import com.veldanix.youth.network.api.HomepageApi;
import com.veldanix.youth.network.api.LessonApi;
import com.veldanix.youth.network.task.GetHomapageTask;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.functions.Function3;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class GetHomepageTaskImp implements GetHomapageTask {

    private HomepageApi api = GetRetrofit.getRetrofit().create(HomepageApi.class);
    private ExerciseApi exerciseApi = GetRetrofit.getRetrofit().create(ExerciseApi.class);
    private LessonApi lessonApi = GetRetrofit.getRetrofit().create(LessonApi.class);
    private Observable<LearnProgress> observable1;
    private Observable<ExerciseList> observable2;
    private Observable<LessonList> observable3;
    private Disposable mDisposable;
    /**
     * Read once when the object is created, so getUserInfo must return a user at that moment or
     * construction throws.
     */
    private int mUserId = AccountManger.getUserInfo().getId();

    public GetHomepageTaskImp() {
        // The progress payload is unwrapped without checking a success flag. Any error becomes a
        // default LearnProgress, so this source always supplies a value to the zip.
        observable1 = api.getLearnProgress(mUserId)
                .map(new Function<BaseRespond<LearnProgress>, LearnProgress>() {
                    @Override
                    public LearnProgress apply(BaseRespond<LearnProgress> respond) throws Exception {
                        return respond.getData();
                    }
                })
                .onErrorReturn(throwable -> new LearnProgress())
                .subscribeOn(Schedulers.io());

        Map<String, Object> map = new HashMap<>();
        // The status filter is the arithmetic sum of the two enum values, sent as a single number.
        map.put("ExerciseStatus", ExerciseStatus.PENDING.value() + ExerciseStatus.DOING.value());
        // Page 1 with size 2 limits the homepage to the first two exercises.
        map.put("PageArgs.PageIndex", 1);
        map.put("PageArgs.PageSize", 2);
        map.put("PageArgs.IsCount", true);
        map.put("StudentId", AccountManger.getUserInfo().getId());
        // An unsuccessful response becomes a NetworkError with the server code and message. There
        // is no recovery here, so that error ends the zip and goes to onFailure.
        observable2 = exerciseApi.getExercise(map)
                .map(respond -> {
                    if (respond.isSuccessful()) {
                        return respond.getData();
                    }
                    throw new NetworkError(respond.getCode(), respond.getMessage());
                })
                .subscribeOn(Schedulers.io());

        // Same paging as the exercise request (first page, two items), without the count flag.
        Map<String, Object> map2 = new HashMap<>();
        map2.put("PageArgs.PageIndex", 1);
        map2.put("PageArgs.PageSize", 2);
        map2.put("StudentId", AccountManger.getUserInfo().getId());
        // As with exercises, an unsuccessful lesson response throws a NetworkError that fails the
        // combined load.
        observable3 = lessonApi.getLesson(map2)
                .map(respond -> {
                    if (respond.isSuccessful()) {
                        return respond.getData();
                    }
                    throw new NetworkError(respond.getCode(), respond.getMessage());
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public void get(OnResultListener<HomepageGroup> listener) {
        // zip waits for one item from each source and pairs them in order. Each source emits once
        // here, so at most one HomepageGroup is produced. An error from any source disposes the
        // others.
        Observable.zip(observable1, observable2, observable3, new Function3<LearnProgress, ExerciseList, LessonList, HomepageGroup>() {
            @Override
            public HomepageGroup apply(LearnProgress learnProgress, ExerciseList exerciseList, LessonList lessonList) throws Exception {
                return new HomepageGroup(learnProgress, exerciseList, lessonList);
            }
        })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<HomepageGroup>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        // Keeps the subscription handle. A later call to get overwrites it.
                        mDisposable = d;
                    }

                    @Override
                    public void onNext(HomepageGroup value) {
                        // A null listener is allowed; the result is then dropped.
                        if (listener != null) {
                            listener.onSuccess(value);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // ExceptionHandle converts the raw throwable into the listener's failure
                        // type.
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
    }


}
