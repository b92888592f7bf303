/*
 * Retrofit endpoints for the student's own data. Feedback and English-name changes go out as form
 * POSTs, while classes, the unread-message count and the common questions are GETs, each answer
 * wrapped in BaseRespond.
 */
package com.veldanix.youth.network.api;

import com.veldanix.meten_base.net.BaseRespond;
import com.veldanix.youth.model.entity.Question;
import com.veldanix.youth.model.entity.ViewClassItem;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface UserApi {

    /**
     * Sends the feedback text and a contact string for the student; the result is a Boolean.
     */
    @FormUrlEncoded
    @POST("/api/ForStudentApp/Feedback")
    Observable<BaseRespond<Boolean>> feedback(@Field("studentId") int studentId, @Field("content") String content,
                                              @Field("contact") String contact);

    @GET("/api/ForStudentApp/StudentClass")
    Observable<BaseRespond<ViewClassItem>> getClassItem(@Query("StudentId") int studentId);

    /**
     * The count arrives as an Integer inside the envelope.
     */
    @GET("/api/ForStudentApp/UnReadMessageCount")
    Observable<BaseRespond<Integer>> getUnReadMsgCount(@Query("StudentId") int studentId);

    @FormUrlEncoded
    @POST("/api/ForStudentApp/ModifyEnName")
    Observable<BaseRespond<Boolean>> modifyEname(@Field("studentId") int studentId, @Field("enName") String ename);

    /** The frequently asked questions with their answers. */
    @GET("/api/ForStudentApp/CommonQuestion")
    Observable<BaseRespond<List<Question>>> getQuestion();
}
