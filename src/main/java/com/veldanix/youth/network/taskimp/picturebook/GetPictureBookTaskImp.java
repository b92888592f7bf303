/*
 * Pages through picture books with a page size fixed per instance. Each request map holds the
 * index, the size, the count flag and, when one is given, a level filter.
 */
package com.veldanix.youth.network.taskimp.picturebook;

import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.meten_base.net.SingleTaskExecute;
import com.veldanix.youth.model.entity.ViewBookPage;
import com.veldanix.youth.network.api.PictureBookApi;
import com.veldanix.youth.network.task.picturebook.GetPictureBooksTask;

import java.util.HashMap;
import java.util.Map;

public class GetPictureBookTaskImp extends SingleTaskExecute<PictureBookApi, ViewBookPage> implements GetPictureBooksTask {

    private final int mPageSize;

    public GetPictureBookTaskImp(int pageSize) {
        super(PictureBookApi.class);
        mPageSize = pageSize;
    }

    /**
     * The short form always sends IsCount false.
     */
    @Override
    public void get(int pageIndex, int levelId, OnResultListener<ViewBookPage> listener) {
        get(pageIndex, levelId, false, listener);
    }

    @Override
    public void get(int pageIndex, int levelId, boolean isCount, OnResultListener<ViewBookPage> listener) {
        Map<String, Object> map = new HashMap<>();
        map.put("PageArgs.PageIndex", pageIndex);
        map.put("PageArgs.PageSize", mPageSize);
        map.put("PageArgs.IsCount", isCount);
        // A negative levelId leaves LevelId out, so get(1, -1, ...) asks for books of every level.
        // Zero and above filter to that level.
        if (levelId >= 0) {
            map.put("LevelId", levelId);
        }
        task(getService().get(map), listener);
    }
}
