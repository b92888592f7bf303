package com.veldanix.youth.network.task.video;

import com.veldanix.meten_base.net.BaseTask;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.entity.video.ViewVideoPage;

/**
 * A page (1-based) of video albums; levelId -1 means all levels.
 */
public interface GetVideosTask extends BaseTask {

    void get(int pageIndex, int levelId, OnResultListener<ViewVideoPage> l);

    void get(int pageIndex, int levelId, boolean isCount, OnResultListener<ViewVideoPage> l);
}
