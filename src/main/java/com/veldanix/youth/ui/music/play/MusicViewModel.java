package com.veldanix.youth.ui.music.play;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.lzx.starrysky.provider.SongInfo;

/**
 * The song the player switched to, for the screen's title.
 */
public class MusicViewModel extends ViewModel {
    public final MutableLiveData<SongInfo> play = new MutableLiveData<>();
}
