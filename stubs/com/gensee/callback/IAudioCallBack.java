// Stands in for Gensee's IAudioCallBack (microphone and speaker events).
package com.gensee.callback;

import android.content.Context;

public interface IAudioCallBack {
    void onAudioMicOpened();

    void onAudioMicClosed();

    void onAudioJoinConfirm(boolean success);

    void onAudioMicAvailable(boolean available);

    void onAudioSpeakerOpened();

    void onAudioSpeakerClosed();

    void onAudioLevel(int level, long userId);

    Context onGetContext();
}
