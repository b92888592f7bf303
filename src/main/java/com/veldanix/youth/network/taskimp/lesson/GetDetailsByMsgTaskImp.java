package com.veldanix.youth.network.taskimp.lesson;

import com.veldanix.meten_base.net.GetRetrofit;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.TwoCouple;
import com.veldanix.youth.model.account.AccountManger;
import com.veldanix.youth.model.entity.lesson.Lesson;
import com.veldanix.youth.model.entity.lesson.LessonMoment;
import com.veldanix.youth.network.api.LessonApi;
import com.veldanix.youth.network.taskimp.ComposeTaskExecute;

import io.reactivex.Observable;

/**
 * The lesson a message points at, then its moment. The moment is null when the lesson has none or
 * it fails to load: the moment view then loads it itself.
 */
public class GetDetailsByMsgTaskImp extends ComposeTaskExecute<TwoCouple<Lesson, LessonMoment>> {

    private LessonApi mApi = GetRetrofit.getRetrofit().create(LessonApi.class);

    public void get(int business, OnResultListener<TwoCouple<Lesson, LessonMoment>> listener) {
        int studentId = AccountManger.getUserId();
        task(data(mApi.getByBusiness(business, studentId)).flatMap(lesson -> {
            TwoCouple<Lesson, LessonMoment> withoutMoment = new TwoCouple<>(lesson, null);
            if (lesson.getMomentId() <= 0) {
                return Observable.just(withoutMoment);
            }
            return data(mApi.getMoment(lesson.getMomentId(), lesson.getId(), studentId))
                    .map(moment -> new TwoCouple<>(lesson, moment))
                    .onErrorReturnItem(withoutMoment);
        }), listener);
    }
}
