/*
 * Loads the picture-book levels through PictureBookApi.getLevel and hands the list to the
 * listener. GetLevelTaskImp2 implements the same GetLevelTask for videos, so callers choose the
 * source by which class they create.
 */
package com.veldanix.youth.network.taskimp;

import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.meten_base.net.SingleTaskExecute;
import com.veldanix.youth.model.entity.LevelCombination;
import com.veldanix.youth.network.api.PictureBookApi;
import com.veldanix.youth.network.task.GetLevelTask;

import java.util.List;

/**
 * The levels of the picture books.
 */
public class GetLevelTaskImp extends SingleTaskExecute<PictureBookApi, List<LevelCombination>> implements GetLevelTask {

    public GetLevelTaskImp() {
        super(PictureBookApi.class);
    }

    @Override
    public void get(OnResultListener<List<LevelCombination>> listener) {
        task(getService().getLevel(), listener);
    }
}
