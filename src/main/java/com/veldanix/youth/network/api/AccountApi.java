package com.veldanix.youth.network.api;

import com.veldanix.meten_base.net.BaseRespond;
import com.veldanix.youth.model.entity.AppToken;
import com.veldanix.youth.model.entity.UserInfo;

import io.reactivex.Observable;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/** Sign-in and password; the token goes in the authorization header. */
public interface AccountApi {

    @FormUrlEncoded
    @POST("/api/ForStudentApp/Login")
    Observable<BaseRespond<AppToken>> login(@Field("phone") String phone, @Field("password") String password);

    /** A fresh token for the one in the header. */
    @POST("/api/ForStudentApp/RefreshToken")
    Observable<BaseRespond<AppToken>> refreshToken();

    /** The student the token in the header belongs to. */
    @GET("/api/ForStudentApp/StudentInfo")
    Observable<BaseRespond<UserInfo>> getUserInfo();

    /** Sends an SMS code to the phone. */
    @FormUrlEncoded
    @POST("/api/ForStudentApp/SendCode")
    Observable<BaseRespond<Boolean>> getCode(@Field("phone") String phone);

    @FormUrlEncoded
    @POST("/api/ForStudentApp/CheckCode")
    Observable<BaseRespond<Boolean>> checkCode(@Field("phone") String phone, @Field("code") String code);

    @FormUrlEncoded
    @POST("/api/ForStudentApp/ResetPassword")
    Observable<BaseRespond<Boolean>> reset(@Field("account") String account, @Field("password") String password, @Field("code") String code);

    /** Sets a new password for the student of the token in the header. */
    @FormUrlEncoded
    @POST("/api/ForStudentApp/ModifyPassword")
    Observable<BaseRespond<Boolean>> modify(@Field("password") String password);
}
