package com.veldanix.youth.network.task.picturebook;

import com.veldanix.meten_base.net.BaseTask;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.entity.ViewBookPage;

/**
 * A page (1-based) of picture books; levelId -1 means all levels.
 */
public interface GetPictureBooksTask extends BaseTask {

    void get(int pageIndex, int levelId, OnResultListener<ViewBookPage> listener);

    void get(int pageIndex, int levelId, boolean isCount, OnResultListener<ViewBookPage> listener);
}
