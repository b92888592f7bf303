package com.veldanix.youth.network.api;

import com.veldanix.meten_base.net.BaseRespond;
import com.veldanix.youth.model.entity.LevelCombination;
import com.veldanix.youth.model.entity.video.ViewVideoPage;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface VideoApi {

    /** A page of video albums: PageArgs.*, AlbumType, IncludeAuditions, LevelId (all levels when absent). */
    @GET("/api/ForStudentApp/VideoAlbum")
    Observable<BaseRespond<ViewVideoPage>> get(@QueryMap Map<String, Object> params);

    /** The levels that have videos, with the number of albums in each. */
    @GET("/api/ForStudentApp/VideoLevel")
    Observable<BaseRespond<List<LevelCombination>>> getLevel();
}
