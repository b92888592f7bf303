/*
 * Loads the video levels through VideoApi.getLevel for the GetLevelTask contract. Its twin,
 * GetLevelTaskImp, does the same for picture books; the two differ only in the service class and
 * its type parameter.
 */
package com.veldanix.youth.network.taskimp;

import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.meten_base.net.SingleTaskExecute;
import com.veldanix.youth.model.entity.LevelCombination;
import com.veldanix.youth.network.api.VideoApi;
import com.veldanix.youth.network.task.GetLevelTask;

import java.util.List;

/**
 * The levels of the videos.
 */
public class GetLevelTaskImp2 extends SingleTaskExecute<VideoApi, List<LevelCombination>> implements GetLevelTask {

    public GetLevelTaskImp2() {
        super(VideoApi.class);
    }

    @Override
    public void get(OnResultListener<List<LevelCombination>> listener) {
        task(getService().getLevel(), listener);
    }
}
