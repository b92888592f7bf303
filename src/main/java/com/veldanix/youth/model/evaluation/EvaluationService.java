/*
 * Offers word and sentence evaluation through one shared TAIOralEvaluation instance held by a
 * lazily built singleton. Each evaluation call stores the caller's listener, builds a fresh
 * parameter object with its own session id, stops any running recording, installs a new SDK
 * listener and then starts recording. SDK callbacks post messages to a Handler, which forwards
 * start, volume, completion, error and waiting events to the stored listener whenever it is
 * non-null. release() stops recording and drops the singleton, the listener and the SDK object, so
 * the next getInstance() builds a new service.
 */
package com.veldanix.youth.model.evaluation;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.veldanix.youth.model.utils.ScoreUtils;
import com.tencent.taisdk.TAIError;
import com.tencent.taisdk.TAIOralEvaluation;
import com.tencent.taisdk.TAIOralEvaluationCallback;
import com.tencent.taisdk.TAIOralEvaluationData;
import com.tencent.taisdk.TAIOralEvaluationListener;
import com.tencent.taisdk.TAIOralEvaluationParam;
import com.tencent.taisdk.TAIOralEvaluationRet;
import com.tencent.taisdk.TAIRecorderParam;

import java.util.UUID;

@Deprecated
public class EvaluationService {

    /**
     * Replaced on every evaluation call, so events still queued from an earlier session reach
     * whichever listener was stored last.
     */
    private OnEvaluationResultListener mOnEvaluationListener;

    private static EvaluationService single = null;

    public static final int MSG_START = -1;
    public static final int MSG_COMPLETE = 1;
    public static final int MSG_ERROR = 2;
    public static final int MSG_VOLUME = 3;
    public static final int MSG_WAITING = 4;


    private TAIOralEvaluation mTaiOralEvaluation;
    private TAIOralEvaluationParam mParam;

    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the
     * service, which is the thread making the first getInstance() call. That thread needs a
     * Looper, and all listener calls then run on it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_START:
                    if (mOnEvaluationListener != null) {
                        mOnEvaluationListener.start();
                    }
                    break;
                case MSG_VOLUME:
                    int volume = msg.arg1;
                    if (mOnEvaluationListener != null) {
                        mOnEvaluationListener.volumeChanged(volume);
                    }
                    break;
                case MSG_COMPLETE:
                    TAIOralEvaluationRet result = (TAIOralEvaluationRet) msg.obj;
                    if (mOnEvaluationListener != null) {
                        mOnEvaluationListener.succeed(ScoreUtils.scoreConvert(result));
                    }
                    break;
                case MSG_ERROR:
                    String desc = (String) msg.obj;
                    if (mOnEvaluationListener != null) {
                        mOnEvaluationListener.failure(msg.arg1, desc);
                    }
                    break;
                case MSG_WAITING:
                    if (mOnEvaluationListener != null) {
                        mOnEvaluationListener.waitResult();
                    }
                    break;
            }
        }
    };

    /**
     * Only the SDK object is created here; credentials and recorder settings are applied
     * separately for each evaluation.
     */
    private EvaluationService() {
        mTaiOralEvaluation = new TAIOralEvaluation();

        mTaiOralEvaluation.setFragSize(1024);

    }

    /**
     * The first call builds the service, and later calls return the same object until release()
     * sets the static field back to null.
     */
    public static EvaluationService getInstance() {
        if (single == null) {
            single = new EvaluationService();
        }
        return single;
    }

    public void release() {
        // Stops with a null callback, so a failure while stopping is not reported to any listener.
        if (mTaiOralEvaluation != null && mTaiOralEvaluation.isRecording()) {
            mTaiOralEvaluation.stopRecordAndEvaluation(null);
        }
        // After these assignments this object has no SDK instance left; callers must get a new
        // service through getInstance().
        single = null;
        mOnEvaluationListener = null;
        mTaiOralEvaluation = null;
    }


    /**
     * 单个字符评测
     *
     * @param refText 被评测文本
     */
    public void wordEvaluation(Context context, String refText, OnEvaluationResultListener listener) {
        // The start message is only queued, so the listener stored on the next line is in place
        // when the handler delivers it, as long as both run on the handler's thread.
        mHandler.sendEmptyMessage(MSG_START);
        mOnEvaluationListener = listener;
        mParam = new TAIOralEvaluationParam();
        mParam.sessionId = UUID.randomUUID().toString();
        mParam.appId = "YOUR_APP_ID";
        mParam.secretId = "YOUR_SECRET_ID";
        mParam.secretKey = "YOUR_SECRET_KEY";
        mParam.context = context;
        mParam.refText = refText;
        // Mode 1 here, versus 2 in sentenceEvaluation, selects the SDK evaluation mode. No timeout
        // is set, so the SDK default applies.
        mParam.evalMode = 1;
        mParam.storageMode = 1;
        mParam.workMode = 0;
        mParam.serverType = 0;

        TAIRecorderParam recorderParam = new TAIRecorderParam();
        recorderParam.fragSize = 1024;
        recorderParam.fragEnable = true;
        recorderParam.vadEnable = true;
        // Voice activity detection at 4000 ms triggers onEndOfSpeech below.
        recorderParam.vadInterval = 4 * 1000;
        mTaiOralEvaluation.setRecorderParam(recorderParam);
        // As in sentenceEvaluation, a recording already in progress is stopped before the
        // listener is swapped and recording restarts.
        if (mTaiOralEvaluation.isRecording()) {
            mTaiOralEvaluation.stopRecordAndEvaluation(null);
        }
        mTaiOralEvaluation.setListener(new TAIOralEvaluationListener() {
            @Override
            public void onEvaluationData(TAIOralEvaluationData taiOralEvaluationData, TAIOralEvaluationRet ret, TAIError error) {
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
                // The field is read into a local once, so a release() that nulls the field between
                // the check and the call cannot make the call dereference null.
                TAIOralEvaluation evaluation = mTaiOralEvaluation;
                if (evaluation == null) {
                    return;
                }
                // For word evaluation, end of speech both tells the listener that it is now
                // waiting and stops recording so that the result can be produced.
                mHandler.sendEmptyMessage(MSG_WAITING);
                evaluation.stopRecordAndEvaluation(e -> {
                    if (e.code != 0) {
                        Message msg = new Message();
                        msg.what = MSG_ERROR;
                        msg.arg1 = e.code;
                        msg.obj = e.desc;
                        mHandler.sendMessage(msg);
                    }
                });
            }

            @Override
            public void onVolumeChanged(int volume) {
                Message msg = new Message();
                msg.what = MSG_VOLUME;
                msg.arg1 = volume;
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

    /**
     * Passes the caller's callback straight to the SDK. No waiting message is posted, and a stop
     * failure goes only to that callback.
     */
    public void stopRecord(TAIOralEvaluationCallback callback) {
        mTaiOralEvaluation.stopRecordAndEvaluation(callback);
    }

    public void stop() {
        // Unlike EvaluateTask.stop, this posts MSG_WAITING and calls the SDK even when nothing is
        // recording.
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

    /**
     * 句子评测
     *
     * @param refText 被评测文本
     * @param time    等待时间
     */
    public void sentenceEvaluation(Context context, String refText, int time, OnEvaluationResultListener listener) {
        mOnEvaluationListener = listener;
        mHandler.sendEmptyMessage(MSG_START);
        mParam = new TAIOralEvaluationParam();
        mParam.sessionId = UUID.randomUUID().toString();
        mParam.appId = "YOUR_APP_ID";
        mParam.secretId = "YOUR_SECRET_ID";
        mParam.secretKey = "YOUR_SECRET_KEY";
        // Values of 1 or below become 2: a time of 0 gives 2, while a time of 5 stays 5.
        mParam.timeout = time > 1 ? time : 2;
        mParam.context = context;
        mParam.refText = refText;
        mParam.evalMode = 2;
        mParam.storageMode = 1;
        mParam.workMode = 0;
        mParam.serverType = 0;

        TAIRecorderParam recorderParam = new TAIRecorderParam();
        recorderParam.fragSize = 1024;
        recorderParam.fragEnable = true;
        recorderParam.vadEnable = true;
        recorderParam.vadInterval = 4 * 1000;
        mTaiOralEvaluation.setRecorderParam(recorderParam);
        if (mTaiOralEvaluation.isRecording()) {
            mTaiOralEvaluation.stopRecordAndEvaluation(null);
        }
        mTaiOralEvaluation.setListener(new TAIOralEvaluationListener() {
            @Override
            public void onEvaluationData(TAIOralEvaluationData taiOralEvaluationData, TAIOralEvaluationRet ret, TAIError error) {
                if (error.code == 0) {
                    if (ret != null) {
                        Message msg = new Message();
                        msg.what = MSG_COMPLETE;
                        msg.obj = ret;
                        mHandler.sendMessage(msg);
                    }
                } else {
                    Message msg = new Message();
                    msg.what = MSG_ERROR;
                    msg.arg1 = error.code;
                    msg.obj = error.desc;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onEndOfSpeech() {
                TAIOralEvaluation evaluation = mTaiOralEvaluation;
                if (evaluation == null) {
                    return;
                }
                // Unlike wordEvaluation, end of speech here stops recording without posting
                // MSG_WAITING, so the listener gets no waitResult call.
                evaluation.stopRecordAndEvaluation(e -> {
                    if (e.code != 0) {
                        Message msg = new Message();
                        msg.what = MSG_ERROR;
                        msg.arg1 = e.code;
                        msg.obj = e.desc;
                        mHandler.sendMessage(msg);
                    }
                });
            }

            // Volume changes are ignored here, so in sentence mode volumeChanged never reaches the
            // listener.
            @Override
            public void onVolumeChanged(int volume) {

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
}
