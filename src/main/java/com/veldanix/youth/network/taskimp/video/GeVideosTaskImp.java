/*
 * Fetches one page of videos through the VideoApi service and passes the ViewVideoPage result to
 * the caller's listener. The constructor fills a single parameter map with fixed page size, album
 * type 4 and auditions included. Each get call overwrites page index, count flag and LevelId in
 * that same map and then submits it with task(), so every call shares and changes that map.
 */
package com.veldanix.youth.network.taskimp.video;

import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.meten_base.net.SingleTaskExecute;
import com.veldanix.youth.model.entity.video.ViewVideoPage;
import com.veldanix.youth.network.api.VideoApi;
import com.veldanix.youth.network.task.video.GetVideosTask;

import java.util.HashMap;
import java.util.Map;

public class GeVideosTaskImp extends SingleTaskExecute<VideoApi, ViewVideoPage> implements GetVideosTask {

    private Map<String, Object> mParams;

    public GeVideosTaskImp(int pageSize) {
        super(VideoApi.class);
        this.mParams = new HashMap<>();
        mParams.put("PageArgs.PageSize", pageSize);
        mParams.put("AlbumType", 4);
        mParams.put("IncludeAuditions", true);
    }


    /**
     * Delegates with isCount false, so this overload always sends PageArgs.IsCount as false.
     */
    @Override
    public void get(int pageIndex, int levelId, OnResultListener<ViewVideoPage> l) {
        get(pageIndex, levelId, false, l);
    }

    @Override
    public void get(int pageIndex, int levelId, boolean isCount, OnResultListener<ViewVideoPage> l) {
        mParams.put("PageArgs.PageIndex", pageIndex);
        // A negative levelId adds no LevelId key, and a LevelId set by an earlier call is removed
        // from the map.
        if (levelId >= 0) mParams.put("LevelId", levelId);
        else mParams.remove("LevelId");
        mParams.put("PageArgs.IsCount", isCount);
        task(getService().get(mParams), l);
    }
}
