// Stand-in for Tencent TAISDK's TAIOralEvaluationListener: called on the recording thread.
package com.tencent.taisdk;

public interface TAIOralEvaluationListener {
    void onEvaluationData(TAIOralEvaluationData data, TAIOralEvaluationRet result, TAIError error);

    void onEndOfSpeech();

    /**
     * volume from 0 (silence) to 100 (full scale).
     */
    void onVolumeChanged(int volume);
}
