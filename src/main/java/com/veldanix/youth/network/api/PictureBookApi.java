package com.veldanix.youth.network.api;

import com.veldanix.meten_base.net.BaseRespond;
import com.veldanix.youth.model.entity.LevelCombination;
import com.veldanix.youth.model.entity.ViewBookPage;
import com.veldanix.youth.model.entity.reading.PictureBook;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface PictureBookApi {

    /** A page of picture books without their pages: PageArgs.*, LevelId (all levels when absent). */
    @GET("/api/ForStudentApp/PictureBook")
    Observable<BaseRespond<ViewBookPage>> get(@QueryMap Map<String, Object> params);

    /** The book with its pages (items). */
    @GET("/api/ForStudentApp/PictureBookDetails")
    Observable<BaseRespond<PictureBook>> getDetails(@Query("PictureBookId") int bookId);

    /** The levels that have picture books, with the number of books in each. */
    @GET("/api/ForStudentApp/PictureBookLevel")
    Observable<BaseRespond<List<LevelCombination>>> getLevel();
}
