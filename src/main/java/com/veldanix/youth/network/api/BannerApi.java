/*
 * Retrofit endpoint for the banners: a GET with no parameters that returns the list inside a
 * BaseRespond envelope.
 */
package com.veldanix.youth.network.api;

import com.veldanix.meten_base.net.BaseRespond;
import com.veldanix.youth.model.entity.Banner;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;

public interface BannerApi {

    @GET("/api/ForStudentApp/Banner")
    Observable<BaseRespond<List<Banner>>> getBanner();
}
