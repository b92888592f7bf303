// Stand-in for StarrySky's OnPlayerEventListener: playback events of the play list, on the main thread.
package com.lzx.starrysky.control;

import com.lzx.starrysky.provider.SongInfo;

public interface OnPlayerEventListener {
    void onMusicSwitch(SongInfo songInfo);

    void onPlayerStart();

    void onPlayerPause();

    void onPlayerStop();

    void onPlaybackCompletion(SongInfo songInfo);

    void onError(int errorCode, String errorMsg);
}
