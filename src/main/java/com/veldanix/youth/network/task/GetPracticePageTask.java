/*
 * Contract for loading the practice tab in one call, handing the banners and the hot audios to the
 * listener together as a TwoCouple.
 */
package com.veldanix.youth.network.task;

import com.veldanix.meten_base.net.BaseTask;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.TwoCouple;
import com.veldanix.youth.model.entity.Audio;
import com.veldanix.youth.model.entity.Banner;

import java.util.List;

/**
 * The practice tab: banners (valueA) and hot audios (valueB).
 */
public interface GetPracticePageTask extends BaseTask {

    void get(OnResultListener<TwoCouple<List<Banner>, List<Audio>>> listener);
}
