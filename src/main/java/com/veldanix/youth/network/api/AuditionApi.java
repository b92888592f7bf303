package com.veldanix.youth.network.api;

import com.veldanix.meten_base.net.BaseRespond;
import com.veldanix.youth.model.entity.Audio;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface AuditionApi {

    /** The most listened audios, count of them. */
    @GET("/api/ForStudentApp/HotAudition")
    Observable<BaseRespond<List<Audio>>> getHotAudition(@Query("StudentId") int userId, @Query("Count") int count);

    /** One audio picked at random, with its album and the album's auditions. */
    @GET("/api/ForStudentApp/RandomAudition")
    Observable<BaseRespond<Audio>> random(@Query("StudentId") int userId);
}
