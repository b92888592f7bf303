/*
 * Evaluates a sentence or paragraph by choosing the SDK mode from the word count of the reference
 * text, then running beginEvaluate; each hook forwards to the stored listener when it is non-null.
 * End of speech reports silence but does not stop recording, so the caller must end it with
 * stop().
 */
package com.veldanix.youth.model.evaluation;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.taisdk.TAIOralEvaluationRet;

public class SentenceEvaluateTask extends EvaluateTask {

    private OnEvaluationResultListener mListener;

    public SentenceEvaluateTask(Context context) {
        super(context);
        // Only a default; sentenceEvaluate sets the mode again on every call.
        mParam.evalMode = 1;
    }

    @Override
    public void evaluate(String refText, OnEvaluationResultListener listener) {
        sentenceEvaluate(refText, listener);
    }

    /**
     * 句子评测
     *
     * @param refText   被评测文本
     * @param listener  评测结果
     */
    @Deprecated
    public void sentenceEvaluate(String refText, OnEvaluationResultListener listener) {
        mListener = listener;
        if (TextUtils.isEmpty(refText)) {
            // Called directly rather than through the handler, so the failure reaches the listener
            // synchronously on the calling thread and nothing is recorded.
            error(-1, "没有评测句子");
            return;
        }
        //词数少于阈值为句子评测，大于等于阈值为段落评测
        if (statisticsWordCount(refText) < SENTENCE_MAX_WORD) {
            mParam.evalMode = 1;
        } else {
            mParam.evalMode = 2;
        }
        mParam.refText = refText;

        beginEvaluate();
    }

    @Override
    void start() {
        if (mListener != null) {
            mListener.start();
        }
    }

    @Override
    void error(int code, String desc) {
        if (mListener != null) {
            mListener.failure(code, desc);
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
            mListener.succeed(result);
        }
    }

    @Override
    void timeOut() {
        if (mListener != null) {
            mListener.failure(-1,"获取结果超时");
        }
        // The listener is dropped after a timeout, so any late result or error is discarded until
        // the next evaluate call stores a new listener.
        mListener = null;
    }

    @Override
    protected void silenceStop() {
        // 静音时不自动停止录音
    }
}
