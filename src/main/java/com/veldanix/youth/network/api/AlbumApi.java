/*
 * Retrofit endpoints for audio albums, each answer wrapped in the BaseRespond envelope: a page of
 * albums, one album by id, or the album that holds an audio.
 */
package com.veldanix.youth.network.api;

import com.veldanix.meten_base.net.BaseRespond;
import com.veldanix.youth.model.entity.album.Album;

import java.util.List;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;

/** Audio albums (listening); each album comes with its auditions. */
public interface AlbumApi {

    /**
     * Paging goes out as the PageArgs.PageIndex and PageArgs.PageSize query keys.
     */
    @GET("/api/ForStudentApp/Album")
    Observable<BaseRespond<List<Album>>> getAlbums(@Query("PageArgs.PageIndex") int pageIndex, @Query("PageArgs.PageSize") int pageSize);

    @GET("/api/ForStudentApp/AlbumDetails")
    Observable<BaseRespond<Album>> getAlbum(@Query("AlbumId") int albumId);

    /** The album holding the audio. */
    @GET("/api/ForStudentApp/AlbumByAudition")
    Observable<BaseRespond<Album>> getAlbumByAudio(@Query("AuditionId") int audioId);
}
