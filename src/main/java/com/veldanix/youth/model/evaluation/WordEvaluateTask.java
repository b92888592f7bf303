/*
 * Runs one spoken evaluation of a word or phrase, with a timer that calls stop() if the evaluation
 * runs past its time limit. wordEvaluate stores the listener, sets the reference text and mode on
 * mParam, restarts the timer and then calls beginEvaluate(). The overridden callbacks pass each
 * event on to the current listener. A count of tries on the same text carries over between calls,
 * so complete can raise a failing score after repeated attempts.
 */
package com.veldanix.youth.model.evaluation;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.veldanix.youth.model.utils.ScoreUtils;
import com.tencent.taisdk.TAIOralEvaluationRet;

public class WordEvaluateTask extends EvaluateTask {
    public static final int GREEN_PASS_TIME = 3;
    /**
     * Listener for the current evaluation. It is replaced on each wordEvaluate and cleared by
     * timeOut, so later callbacks reach no one until the next call.
     */
    private OnEvaluationResultListener mListener;
    private String myWord;
    /**
     * Tries on myWord: evaluating "cat" twice gives 2, then "dog" resets the count to 0 and it
     * becomes 1.
     */
    private int count;
    private CountDownTimer mCountDownTimer;

    public WordEvaluateTask(Context context) {
        super(context);
    }

    @Override
    public void evaluate(String text, OnEvaluationResultListener listener) {
        wordEvaluate(text, listener);
    }

    @Override
    protected void silenceStop() {

    }

    @Deprecated
    public void wordEvaluate(String text, OnEvaluationResultListener listener) {
        if (!TextUtils.equals(myWord, text)) {
            this.myWord = text;
            count = 0;
        }
        count++;
        this.mListener = listener;
        mParam.refText = text;
        int timeOutTime;
        // A text counted as a single word gets mode 0 and a 10 s limit; any other count gets mode
        // 1 and 15 s.
        if (statisticsWordCount(text) == 1) {
            mParam.evalMode = 0;
            timeOutTime = 10;
        } else {
            mParam.evalMode = 1;
            timeOutTime = 15;
        }
        // An earlier timer is cancelled first so that it cannot call stop() during this
        // evaluation.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        // The tick interval equals the total time, so only onFinish matters; a 10 s limit becomes
        // 10000 ms for both.
        mCountDownTimer = new CountDownTimer(timeOutTime * 1000, timeOutTime * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                stop();
            }
        };
        mCountDownTimer.start();
        beginEvaluate();
    }

    @Override
    void start() {
        if (mListener != null) {
            mListener.start();
        }
    }

    @Override
    void error(int error, String msg) {
        // A failed recording does not count as a try, so counting on this word starts over.
        count = 0;
        if (mListener != null) {
            mListener.failure(error, msg);
        }
    }

    @Override
    void volumeChange(int volume) {
        if (mListener != null) {
            mListener.volumeChanged(volume);
        }
    }

    @Override
    void silence() {
        if (mListener != null) {
            mListener.silence();
        }
    }

    @Override
    void waitResult() {
        if (mListener != null) {
            mListener.waitResult();
        }
    }

    @Override
    void complete(TAIOralEvaluationRet result) {
        if (mListener != null) {
            // after GREEN_PASS_TIME tries on the same word, a failing score is raised to a pass
            if (count >= GREEN_PASS_TIME && !ScoreUtils.isPass(result.suggestedScore)) {
                result.suggestedScore = 0.6f;
            }
            // A passing result resets the try count for the next attempt on the same word.
            if (ScoreUtils.isPass(result.suggestedScore))
                count = 0;
            mListener.succeed(result);
        }
    }

    @Override
    void timeOut() {
        if (mListener != null) {
            mListener.failure(-1, "获取结果超时");
        }
        // Dropping the listener makes any later result or error callback a no-op.
        mListener = null;
    }

    @Override
    public final void cancel() {
        super.cancel();
        // Nulling the timer lets a later wordEvaluate skip the cancel step.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }
}
