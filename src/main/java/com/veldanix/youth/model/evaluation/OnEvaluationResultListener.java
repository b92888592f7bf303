package com.veldanix.youth.model.evaluation;

import com.tencent.taisdk.TAIOralEvaluationRet;

/**
 * The steps of one speech evaluation, all on the main thread: recording started, its volume, end of
 * speech heard, waiting for the score, then the result (scores 0 to 1) or a failure.
 */
public interface OnEvaluationResultListener {
    void start();

    void volumeChanged(int volume);

    void silence();

    void waitResult();

    void succeed(TAIOralEvaluationRet result);

    void failure(int code, String msg);
}
