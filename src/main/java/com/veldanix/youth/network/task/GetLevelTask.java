package com.veldanix.youth.network.task;

import com.veldanix.meten_base.net.BaseTask;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.entity.LevelCombination;

import java.util.List;

/**
 * The levels with how many items each holds.
 */
public interface GetLevelTask extends BaseTask {

    void get(OnResultListener<List<LevelCombination>> listener);
}
