// Stands in for Gensee's AudioManagerAndroid (native audio engine settings); the stand-in records no audio.
package com.gensee.voiceengine;

public class AudioManagerAndroid {
    public static void setAudioSource(int source) {
    }
}
