package com.veldanix.youth.network.task.album;

import com.veldanix.meten_base.net.BaseTask;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.TwoCouple;
import com.veldanix.youth.model.entity.Audio;
import com.veldanix.youth.model.entity.album.Album;

/**
 * An audio picked at random (valueA) and its album (valueB).
 */
public interface RandomTask extends BaseTask {

    void random(OnResultListener<TwoCouple<Audio, Album>> listener);
}
