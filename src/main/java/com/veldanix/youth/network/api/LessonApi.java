/*
 * Retrofit endpoints for a student's lessons and the moments on them. Reads are GETs with query
 * parameters, and like and unlike are form POSTs. Every call except the paged list takes the
 * student id directly, and each answer comes wrapped in BaseRespond.
 */
package com.veldanix.youth.network.api;

import com.veldanix.meten_base.net.BaseRespond;
import com.veldanix.youth.model.entity.LessonList;
import com.veldanix.youth.model.entity.lesson.Lesson;
import com.veldanix.youth.model.entity.lesson.LessonMoment;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface LessonApi {

    /** A page of the student's recent lessons: PageArgs.*, StudentId. */
    @GET("/api/ForStudentApp/Lesson")
    Observable<BaseRespond<LessonList>> getLesson(@QueryMap Map<String, Object> params);

    /**
     * Fetches one lesson by its id for the given student.
     */
    @GET("/api/ForStudentApp/LessonDetails")
    Observable<BaseRespond<Lesson>> getDetails(@Query("LessonId") int lessonId, @Query("StudentId") int studentId);

    /** The lesson that a push message (business id) points at. */
    @GET("/api/ForStudentApp/LessonByBusiness")
    Observable<BaseRespond<Lesson>> getByBusiness(@Query("BusinessId") int businessId, @Query("StudentId") int studentId);

    /**
     * A moment is requested by its own id and by its lesson's id, for the given student.
     */
    @GET("/api/ForStudentApp/Moment")
    Observable<BaseRespond<LessonMoment>> getMoment(@Query("MomentId") int momentId, @Query("LessonId") int lessonId,
                                                    @Query("StudentId") int studentId);

    /**
     * The form fields here are lower camel case (studentId, momentId), unlike the capitalised
     * query keys of the GET calls.
     */
    @FormUrlEncoded
    @POST("/api/ForStudentApp/LikeMoment")
    Observable<BaseRespond<Boolean>> like(@Field("studentId") int studentId, @Field("momentId") int momentId);

    @FormUrlEncoded
    @POST("/api/ForStudentApp/UnlikeMoment")
    Observable<BaseRespond<Boolean>> unlike(@Field("studentId") int studentId, @Field("momentId") int momentId);
}
