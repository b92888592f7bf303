/*
 * Drives recording and scoring for the follow-read screen: it wraps a word or sentence
 * EvaluateTask, forwards each of its callbacks to the view and runs a one-minute timer that shows
 * elapsed time and stops recording at the limit. It also pulls the reference audio URL, the
 * earlier recording URL and the text to read out of the page and answer data. onDestroy nulls
 * mView, so later task callbacks reach no view.
 */
package com.veldanix.youth.ui.exercise.exercise.type.followread;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.veldanix.youth.model.entity.exercise.Option;
import com.veldanix.youth.model.entity.exercise.QuestionVersionPage;
import com.veldanix.youth.model.entity.exercise.answer.Answer;
import com.veldanix.youth.model.entity.exercise.answer.AnswerSheet;
import com.veldanix.youth.model.entity.exercise.answer.Score;
import com.veldanix.youth.model.evaluation.EvaluateTask;
import com.veldanix.youth.model.evaluation.OnEvaluationResultListener;
import com.veldanix.youth.model.evaluation.SentenceEvaluateTask;
import com.veldanix.youth.model.evaluation.WordEvaluateTask;
import com.veldanix.youth.model.exercise.Factory2;
import com.veldanix.youth.ui.exercise.exercise.type.DoExercisePresenter;
import com.tencent.taisdk.TAIOralEvaluationRet;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;

public class FollowReadPresenter extends DoExercisePresenter<List<TAIOralEvaluationRet>> implements FollowReadContract.Presenter {

    private CountDownTimer mCountDownTimer;
    private FollowReadContract.View mView;
    /**
     * Recording limit in milliseconds.
     */
    public static final int MAX_TIME = 60 * 1000;

    /**
     * Elapsed recording time in milliseconds, counted up from zero by the timer ticks.
     */
    private int mTime = 0;
    private EvaluateTask mEvaluateTask;
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");

    public FollowReadPresenter(FollowReadContract.View view, Factory2 factory2, boolean isSentence) {
        super(view, factory2);
        mView = view;
        // UTC stops the local offset from shifting a plain millisecond count, so 65000 formats as
        // 01:05.
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Registers itself with the view so the fragment can call back in.
        mView.setPresenter(this);
        if (isSentence){
            mEvaluateTask = new SentenceEvaluateTask(mView.getContext());
        }else {
            mEvaluateTask = new WordEvaluateTask(mView.getContext());
        }
    }

    /**
     * Negative durations are clamped to 00:00.
     */
    public String formatMusicTime(long time) {
        if (time < 0) {
            return simpleDateFormat.format(0);
        }
        return simpleDateFormat.format(time);
    }

    /**
     * Cancels any earlier timer so only one runs. The countdown is shown as elapsed time: each
     * tick adds 1000, so the first tick shows 00:01.
     */
    private void startTime() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        mTime = 0;
        mCountDownTimer = new CountDownTimer(MAX_TIME, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTime = mTime + 1000;
                if (mView != null) {
                    mView.updateTime(formatMusicTime(mTime));

                }
            }

            @Override
            public void onFinish() {
                // Reaching the 60-second limit ends recording exactly as the stop button does.
                stopEvaluate();
            }
        }.start();
    }

    private void stopTime() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * Callbacks may arrive after onDestroy has nulled mView, hence the null checks; the timer
     * starts with recording and stops on waitResult, success or failure.
     */
    @Override
    public void evaluate(String txt) {


        mEvaluateTask.evaluate(txt, new OnEvaluationResultListener() {
            @Override
            public void start() {

                if (mView != null) {
                    startTime();
                    mView.startEvaluate();

                }
            }

            @Override
            public void volumeChanged(int volume) {

                if (mView != null) {
                    mView.volumeChanged(volume);
                }
            }

            @Override
            public void waitResult() {
                stopTime();
                if (mView != null) {
                    mView.waitResult();
                }
            }

            @Override
            public void silence() {
                if (mView != null) {
                    mView.silence();
                }
            }

            @Override
            public void succeed(TAIOralEvaluationRet ret) {
                stopTime();
                if (mView != null) {
                    mView.evaluateSucceed(ret);
                }
            }

            @Override
            public void failure(int resultCode, String reason) {
                stopTime();
                if (mView != null) {
                    mView.evaluateFailure(reason);
                }
            }
        });
    }

    @Override
    public void stopEvaluate() {
        stopTime();
        // Asks the task to end recording; its own callbacks then report what follows.
        mEvaluateTask.stop();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mView = null;
        stopTime();
        // On teardown the task is cancelled, not merely stopped.
        mEvaluateTask.cancel();
    }

    @Override
    public String getOriginUrl(QuestionVersionPage page) {
        String voiceUrl = null;
        for (Option opt : page.getQuestionVersion().getOptions()) {
            if (!TextUtils.isEmpty(opt.getQuestionVoiceUrl())) {
                voiceUrl = opt.getQuestionVoiceUrl();
            }
        }
        return voiceUrl;
    }

    /**
     * Returns the first score's voice URL, or null when the sheet, its answer or its score data is
     * missing or empty.
     */
    @Override
    public String getPlaybackUrl(AnswerSheet answerSheet) {
        String playurl = null;
        if (answerSheet != null && answerSheet.getAnswers() != null) {
            Answer answer = answerSheet.getAnswers();
            if (answer.getScoreData() != null && !answer.getScoreData().isEmpty()) {
                playurl = ((Score) answer.getScoreData().get(0)).getVoiceUrl();
            }
        }
        return playurl;
    }

    /**
     * Unlike getOriginUrl this stops at the first option with text; null if no option has any, and
     * the result is passed straight to evaluate.
     */
    @Override
    public String getText(QuestionVersionPage page) {

        String text = null;
        for (Option option : page.getQuestionVersion().getOptions()) {
            if (!TextUtils.isEmpty(option.getQuestionText())) {
                text = option.getQuestionText();
                break;
            }
        }
        return text;
    }


}
