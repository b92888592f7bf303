/*
 * Retrofit endpoint that fetches a user's learning schedule, sending the id as the userId query
 * parameter and emitting the wrapped result as an Observable.
 */
package com.veldanix.youth.network.api;

import com.veldanix.meten_base.net.BaseRespond;
import com.veldanix.youth.model.entity.LearnProgress;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface HomepageApi {

    @GET("/api/ForStudentApp/LearnSchedule")
    Observable<BaseRespond<LearnProgress>> getLearnProgress(@Query("userId") int userId);

}
