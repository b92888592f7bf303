/*
 * Runs one oral evaluation of recorded speech against a reference text through the Tencent TAI
 * SDK, and reports progress to subclasses through package-private hooks. The constructor fixes the
 * shared SDK and recorder settings. A subclass fills mParam.refText and evalMode and then calls
 * beginEvaluate, which stops any running recording, starts a new session and installs a listener.
 * SDK callbacks never call the hooks directly: they post messages to a main-looper Handler, which
 * calls the matching hook on the main thread. A 20-second timeout is armed when waiting for a
 * result begins, and it is cleared by start, complete, error or silence.
 */
package com.veldanix.youth.model.evaluation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.veldanix.youth.model.utils.ScoreUtils;
import com.tencent.taisdk.TAIError;
import com.tencent.taisdk.TAIOralEvaluation;
import com.tencent.taisdk.TAIOralEvaluationData;
import com.tencent.taisdk.TAIOralEvaluationListener;
import com.tencent.taisdk.TAIOralEvaluationParam;
import com.tencent.taisdk.TAIOralEvaluationRet;
import com.tencent.taisdk.TAIRecorderParam;

import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class EvaluateTask {

    /**
     * Milliseconds the handler waits after MSG_WAITING before it posts MSG_TIME_OUT. For example,
     * if stop() runs at t=0 and no result arrives, timeOut() runs at about t=20000 ms.
     */
    public static final int TIME_OUT = 20000;

    protected TAIOralEvaluation mTaiOralEvaluation;

    protected Context mContext;

    protected TAIOralEvaluationParam mParam;

    /**
     * Public, static and not final, so a change made anywhere moves the sentence/paragraph
     * threshold for every task in the process.
     */
    public static int SENTENCE_MAX_WORD = 20;

    public static final int MSG_START = -1;
    public static final int MSG_COMPLETE = 1;
    public static final int MSG_ERROR = 2;
    public static final int MSG_VOLUME = 3;
    public static final int MSG_WAITING = 4;
    public static final int MSG_SILENCE = 5;
    public static final int MSG_TIME_OUT = 6;

    /**
     * Bound to the main looper, so every hook below runs on the main thread, whatever thread the
     * SDK calls back on.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_START:
                    start();
                    removeMessages(MSG_TIME_OUT);
                    break;
                case MSG_VOLUME:
                    int volume = msg.arg1;
                    volumeChange(volume);
                    break;
                case MSG_COMPLETE:
                    TAIOralEvaluationRet result = (TAIOralEvaluationRet) msg.obj;
                    complete(ScoreUtils.scoreConvert(result));
                    removeMessages(MSG_TIME_OUT);
                    break;
                case MSG_ERROR:
                    String desc = (String) msg.obj;
                    error(msg.arg1, desc);
                    removeMessages(MSG_TIME_OUT);
                    break;
                // Each wait restarts the timer: the old MSG_TIME_OUT is removed before a new one
                // is queued. Two stops in a row therefore give a single timeout, 20 s after the
                // second stop.
                case MSG_WAITING:
                    EvaluateTask.this.waitResult();
                    mHandler.removeMessages(MSG_TIME_OUT);
                    mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
                    break;
                case MSG_SILENCE:
                    silence();
                    removeMessages(MSG_TIME_OUT);
                    break;
                case MSG_TIME_OUT:
                    timeOut();
                    break;
            }
        }
    };

    public EvaluateTask(Context context) {
        // mContext keeps the application context, while the SDK param below receives the context
        // exactly as passed in.
        mContext = context.getApplicationContext();
        mTaiOralEvaluation = new TAIOralEvaluation();
        mTaiOralEvaluation.setFragSize(1024);
        mParam = new TAIOralEvaluationParam();
        mParam.appId = "YOUR_APP_ID";
        mParam.secretId = "YOUR_SECRET_ID";
        mParam.secretKey = "YOUR_SECRET_KEY";
        mParam.context = context;
        mParam.storageMode = 1;
        mParam.workMode = 0;
        mParam.serverType = 0;
        // These settings are shared by every evaluation this task runs; beginEvaluate changes only
        // the session id and the timestamp.
        mParam.timeout = 8;
        mParam.retryTimes = 2;
        mParam.textMode = 0;
        mParam.scoreCoeff = 1.0;
        TAIRecorderParam recorderParam = new TAIRecorderParam();
        recorderParam.fragSize = 1024;
        recorderParam.fragEnable = true;
        recorderParam.vadEnable = true;
        // Voice activity detection at 5000 ms drives onEndOfSpeech, which leads to silence() and,
        // by default, to silenceStop().
        recorderParam.vadInterval = 5 * 1000;
        mTaiOralEvaluation.setRecorderParam(recorderParam);
    }

    /**
     * 详细评测方法
     *
     * @param refText   被评测文本
     * @param listener  评测结果
     */
    public abstract void evaluate(String refText, OnEvaluationResultListener listener);

    protected final void beginEvaluate() {
        // Only queued, so start() runs on the main thread after this method returns. When it runs,
        // it also clears any timeout left over from a previous session.
        mHandler.sendEmptyMessage(MSG_START);
        if (mTaiOralEvaluation.isRecording()) {
            mTaiOralEvaluation.stopRecordAndEvaluation(e -> {
                if (e.code != 0) {
                    Message msg = new Message();
                    msg.what = MSG_ERROR;
                    msg.arg1 = e.code;
                    msg.obj = e.desc;
                    mHandler.sendMessage(msg);
                }
            });
        }
        // A fresh UUID is made on each call. The listener below captures it as sessionId, so late
        // results from a stopped session are dropped.
        mParam.sessionId = UUID.randomUUID().toString();
        mParam.timestamp = System.currentTimeMillis();
        final String sessionId = mParam.sessionId;
        mTaiOralEvaluation.setListener(new TAIOralEvaluationListener() {
            @Override
            public void onEvaluationData(TAIOralEvaluationData taiOralEvaluationData, TAIOralEvaluationRet ret, TAIError error) {
                // A result carrying another session id belongs to a session stopped earlier.
                if (ret != null && !sessionId.equals(ret.sessionId)) {
                    return;
                }
                if (error.code == 0) {
                    if (ret != null) {
                        Message msg = new Message();
                        msg.what = MSG_COMPLETE;
                        msg.obj = ret;
                        mHandler.sendMessage(msg);
                    }
                } else {
                    // 评测失败
                    Message msg = new Message();
                    msg.what = MSG_ERROR;
                    msg.arg1 = error.code;
                    msg.obj = error.desc;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onEndOfSpeech() {
                // MSG_SILENCE clears the timeout. silenceStop() may then call stop(), which posts
                // MSG_WAITING and arms the timeout again, so by default the 20 s wait still
                // applies.
                mHandler.sendEmptyMessage(MSG_SILENCE);
                silenceStop();
            }

            @Override
            public void onVolumeChanged(int volume) {
                Message msg = new Message();
                msg.arg1 = volume;
                msg.what = MSG_VOLUME;
                mHandler.sendMessage(msg);
            }
        });
        mTaiOralEvaluation.startRecordAndEvaluation(mParam, e -> {
            if (e.code != 0) {
                Message msg = new Message();
                msg.what = MSG_ERROR;
                msg.arg1 = e.code;
                msg.obj = e.desc;
                mHandler.sendMessage(msg);
            }
        });
    }

    protected void silenceStop() {
        stop();
    }

    /**
     * Does nothing when not recording, so an idle task posts no waiting message and arms no
     * timeout.
     */
    public final void stop() {
        if (mTaiOralEvaluation.isRecording()) {
            mHandler.sendEmptyMessage(MSG_WAITING);
            mTaiOralEvaluation.stopRecordAndEvaluation(e -> {
                if (e.code != 0) {
                    Message msg = new Message();
                    msg.what = MSG_ERROR;
                    msg.arg1 = e.code;
                    msg.obj = e.desc;
                    mHandler.sendMessage(msg);
                }
            });
        }
    }

    public void cancel(){
        // Drops every pending message first, including any queued completion or timeout, and only
        // then stops.
        mHandler.removeCallbacksAndMessages(null);
        stop();
    }

    /**
     * 统计英文单词个数，可用于准备参数时对于是否为句子的评测模式判断
     *
     * @param sentence
     * @return 单词个数
     */
    protected final int statisticsWordCount(String sentence) {
        int wordCount = 0;
        // In (?x) mode, spaces inside the pattern are ignored. Each match is either a run of
        // letters, digits, underscores or hyphens, or three consecutive chars in the range U+0080
        // to U+00FF. For example, "don't give-up" matches "don", "t" and "give-up", giving 3,
        // because the apostrophe splits the first word.
        Pattern pattern = Pattern.compile("(?x)  " + "(?: [\\w-]+ | [\\x80-\\xff]{3} )");  // a word
        Matcher matcher = pattern.matcher(sentence);
        while (matcher.find())
            wordCount++;
        return wordCount;
    }

    abstract void start();

    abstract void error(int code, String desc);

    abstract void volumeChange(int volume);

    abstract void silence();

    abstract void waitResult();

    abstract void complete(TAIOralEvaluationRet result);

    abstract void timeOut();

}
