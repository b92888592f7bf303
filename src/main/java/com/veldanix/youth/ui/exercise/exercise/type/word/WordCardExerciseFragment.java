/*
 * Shows one word card: a picture, the word, its translation and a reference recording, with
 * controls to record the learner's pronunciation, play it back and move on. onAttach creates a
 * WordExercisePresenter, which fills mPresenter through setPresenter, and one MediaPlayer that
 * both playback buttons share. Recording flows from beginEvaluate to the presenter, which calls
 * back startEvaluate, volumeChanged and waitResult, then evaluateSucceed or evaluateFailure. The
 * result dialog either saves the answer or corrects it, and success calls doNext. onDetach
 * destroys the presenter and releases the player.
 */
package com.veldanix.youth.ui.exercise.exercise.type.word;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.lzx.starrysky.utils.TimerTaskManager;
import com.veldanix.meten_widget.VoiceLineView;
import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.Exercise;
import com.veldanix.youth.model.entity.exercise.Option;
import com.veldanix.youth.model.entity.exercise.QuestionFile;
import com.veldanix.youth.model.entity.exercise.QuestionVersionPage;
import com.veldanix.youth.model.entity.exercise.answer.Answer;
import com.veldanix.youth.model.entity.exercise.answer.AnswerSheet;
import com.veldanix.youth.model.entity.exercise.answer.Score;
import com.veldanix.youth.model.exercise.factory.EvaluationAnswerFactory2;
import com.veldanix.youth.ui.exercise.exercise.type.DoExerciseFragment;
import com.veldanix.youth.utils.UmengUtils;
import com.tencent.taisdk.TAIOralEvaluationRet;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

@Deprecated
public class WordCardExerciseFragment extends DoExerciseFragment implements WordExerciseContract.View {

    private ImageView ivWordPic;
    private ImageView ivVoice;
    private TextView tvWord;
    private TextView tvChinese;
    private TextView tvRecordingTime;
    private ProgressBar progressBarUploading;
    private ImageView ivStartRecordingVoice;
    private ImageView ivVoicePlay;
    private VoiceLineView voiceLineView;
    private View layoutWord;
    private View layoutRecord;
    private Button btnNext;
    private ImageView ivStopRecord;

    /**
     * Drives the one-second recording timer; it is created lazily by the first startEvaluate and
     * reused afterwards, and stopped on failure, on waitResult and on detach.
     */
    private TimerTaskManager mTimerTaskManager;
    /**
     * Elapsed recording time in milliseconds; it is reset to 0 on each start and advanced by 1000
     * on each tick.
     */
    private long mBeginTime = 0;
    /**
     * Minutes and seconds only, so an hour wraps: 3600000 ms prints as 00:00.
     */
    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");

    private AnimationDrawable mVoiceAnimation;

    private WordExerciseContract.Presenter mPresenter;
    /**
     * The last successful evaluation, kept so the retry action in saveFailure can resubmit it.
     */
    private TAIOralEvaluationRet mResult;
    private MediaPlayer mMediaPlayer;

    /**
     * The word's reference audio, taken from the last option in onViewBind.
     */
    private String wordVoiceUrl;
    /**
     * The learner's own recording; only needLookOver sets it, from the saved answer's first score.
     */
    private String myVoiceUrl;
    /**
     * The URL currently loaded into mMediaPlayer. playVoice compares against it to choose between
     * resuming and reloading, and null forces a reload.
     */
    private String mPlayCurrentUrl;

    /**
     * Stores the exercise, page, answer sheet and can-do flag in the argument bundle under these
     * keys.
     */
    public static WordCardExerciseFragment newInstance(Exercise exercise,
                                                       QuestionVersionPage page,
                                                       AnswerSheet sheet,
                                                       boolean isCanDo) {
        Bundle args = new Bundle();
        args.putParcelable("exercise", exercise);
        args.putParcelable("page", page);
        args.putParcelable("answerSheet", sheet);
        args.putBoolean("isCanDo", isCanDo);
        WordCardExerciseFragment fragment = new WordCardExerciseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The presenter is not kept here; its constructor calls setPresenter. The answer factory
        // receives mExercise and mPage as they stand at attach time.
        new WordExercisePresenter(this,
                new EvaluationAnswerFactory2(mExercise, mPage));

        //初始化播放器
        mMediaPlayer = new MediaPlayer();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_word_card_exercise, container, false);
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        if (!enter) {
            AnimatorSet animatorSet = new AnimatorSet();
            // The exit animation slides the view up and left by its own measured width and height
            // over 500 ms; entering uses the default.
            ObjectAnimator translationX = ObjectAnimator.ofFloat(getView(), View.TRANSLATION_X, 0, -getView().getMeasuredWidth());
            ObjectAnimator translationY = ObjectAnimator.ofFloat(getView(), View.TRANSLATION_Y, 0, -getView().getMeasuredHeight());
            animatorSet.setDuration(500);
            animatorSet.setInterpolator(new LinearInterpolator());
            animatorSet.play(translationX).with(translationY);
            return animatorSet;
        }
        return super.onCreateAnimator(transit, enter, nextAnim);
    }

    /**
     * Returns -1 when no exercise is set, the same case in which evaluateSucceed corrects instead
     * of saving, so analytics calls still get a number.
     */
    private int getLessonId() {
        return mExercise == null ? -1 : mExercise.getLessonId();
    }

    @Override
    protected void onViewBind(View view, Bundle savedInstanceState) {
        layoutWord = view.findViewById(R.id.layout_word);
        ivWordPic = view.findViewById(R.id.iv_cover);
        ivVoice = view.findViewById(R.id.iv_voice);
        tvWord = view.findViewById(R.id.tv_word);
        tvChinese = view.findViewById(R.id.tv_chinese);
        tvRecordingTime = view.findViewById(R.id.tv_recording_time);
        progressBarUploading = view.findViewById(R.id.progress);
        ivStartRecordingVoice = view.findViewById(R.id.ic_voice_record);
        ivVoicePlay = view.findViewById(R.id.iv_play);
        voiceLineView = view.findViewById(R.id.voice_line);
        btnNext = view.findViewById(R.id.btn_next);
        ivStopRecord = view.findViewById(R.id.iv_record_stop);
        layoutRecord = view.findViewById(R.id.layout_3);


        String pictureUrl = null;
        String chinese = null;
        String word = null;

        // Keeps the URL of the last file whose type is 0. If there is none, pictureUrl stays null
        // and Glide shows the fallback image.
        List<QuestionFile> questionFiles = mPage.getQuestionVersion().getQuestionFiles();
        for (QuestionFile questionFile : questionFiles) {
            int code = questionFile.getFileTypes();
            // only file type 0 supplies the picture
            if (code != 0) {
                 continue;
            }
            pictureUrl = questionFile.getUrl();
        }

        // Each option overwrites the previous one, so only the last option's word, translation and
        // audio are used; with no options all three stay null.
        List<Option> options = mPage.getQuestionVersion().getOptions();
        for (Option option : options) {
            word = option.getQuestionText();
            chinese = option.getTranslation();
            wordVoiceUrl = option.getQuestionVoiceUrl();
        }
        //显示图片
        Glide.with(ivWordPic)
                .load(pictureUrl)
                .placeholder(R.drawable.image_picture)
                .error(R.drawable.image_picture)
                .fallback(R.drawable.image_picture)
                .into(ivWordPic);

        //显示单词
        if (TextUtils.isEmpty(word)) {
            tvWord.setVisibility(View.INVISIBLE);
        } else {
            tvWord.setVisibility(View.VISIBLE);
            tvWord.setText(word);
        }


        //显示中文翻译
        if (TextUtils.isEmpty(chinese)) {
            tvChinese.setVisibility(View.GONE);
        } else {
            tvChinese.setVisibility(View.VISIBLE);
            tvChinese.setText(chinese);
        }


        //显示播放语音
        if (TextUtils.isEmpty(wordVoiceUrl)) {
            ivVoice.setVisibility(View.VISIBLE);
            ivVoice.setImageResource(R.drawable.ic_voice_disable);
            ivVoice.setClickable(false);
        } else {
            ivVoice.setVisibility(View.VISIBLE);
            ivVoice.setImageResource(R.drawable.ic_voice_3);
            ivVoice.setClickable(true);

            ivVoice.setOnClickListener(v -> {
                playVoice(wordVoiceUrl, true);
                // Blocks repeated taps until mediaPlayComplete re-enables the speaker.
                ivVoice.setClickable(false);
                UmengUtils.btnHomeworkListen(getActivity()
                        , mPage.getQuestionVersion().getId()
                        , getLessonId());
            });
        }

        ivStartRecordingVoice.setOnClickListener(v -> {
            // Playback stops before recording starts. Clearing mPlayCurrentUrl forces the next
            // playVoice to set the source again, because a stopped MediaPlayer must be prepared
            // before it can start.
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.stop();
                mPlayCurrentUrl = null;
                mediaPlayComplete();
            }
            beginEvaluate();
            UmengUtils.btnHomeworkRecord(getActivity()
                    , mPage.getQuestionVersion().getId()
                    , getLessonId());
        });


        // Ends recording early; the presenter passes this on to the evaluation task.
        ivStopRecord.setOnClickListener(v -> mPresenter.stopEvaluate());

        ivVoicePlay.setOnClickListener(v -> {
            // myVoiceUrl is null unless needLookOver found a score, and in that case playVoice
            // only shows a toast.
            playVoice(myVoiceUrl, false);
            UmengUtils.btnHomeworkPlayback(getActivity()
                    , mPage.getQuestionVersion().getId()
                    , getLessonId());
        });

        // Plays the reference audio as soon as the view is bound; without a URL the user gets a
        // toast.
        playVoice(wordVoiceUrl, true);
    }

    @Override
    protected void needLookOver() {
        btnNext.setVisibility(View.VISIBLE);
        btnNext.setOnClickListener(v -> doNext());
        layoutRecord.setVisibility(View.GONE);
        ivVoicePlay.setVisibility(View.VISIBLE);
        if (mAnswerSheet == null || mAnswerSheet.getAnswers() == null)
            return;
        Answer answer = mAnswerSheet.getAnswers();
        List<Score> scoreList = answer.getScoreData();
        if (scoreList != null && !scoreList.isEmpty()) {
            myVoiceUrl = scoreList.get(0).getVoiceUrl();
        }
    }


    /**
     * With the same URL already loaded, the prepared player is simply started again. A new URL is
     * reset, set as the source, prepared asynchronously behind a loading dialog and started in the
     * prepared listener. isWordVoice chooses the feedback: the speaker animation for the reference
     * audio, or the play icon at level 1 for the learner's recording.
     */
    private void playVoice(String url, boolean isWordVoice) {
        if (TextUtils.isEmpty(url)) {
            showToast("音频的播放地址不存在");
            return;
        }

        if (TextUtils.equals(mPlayCurrentUrl, url)) {
            mMediaPlayer.start();
            if (isWordVoice) {
                ivVoice.setImageResource(R.drawable.animation_voice);
                mVoiceAnimation = (AnimationDrawable) ivVoice.getDrawable();
                mVoiceAnimation.start();
            } else {
                ivVoicePlay.setImageLevel(1);
                ivVoicePlay.setClickable(false);
            }
        } else {
            mPlayCurrentUrl = url;
            // reset puts the player back in the idle state, so setDataSource is allowed whatever
            // state the previous playback left it in.
            mMediaPlayer.reset();
            try {
                mMediaPlayer.setDataSource(url);
            } catch (IOException e) {
                ivVoice.setVisibility(View.INVISIBLE);
                mPlayCurrentUrl = null;
                return;
            }
            showProgressDialog("加载中...");
            mMediaPlayer.prepareAsync();
            // Both buttons stay disabled while preparing and playing, until mediaPlayComplete
            // re-enables them.
            ivVoice.setClickable(false);
            ivVoicePlay.setClickable(false);
            mMediaPlayer.setOnPreparedListener(mp -> {
                mp.start();
                hideProgressDialog();
                if (isWordVoice) {
                    ivVoice.setImageResource(R.drawable.animation_voice);
                    mVoiceAnimation = (AnimationDrawable) ivVoice.getDrawable();
                    mVoiceAnimation.start();
                } else {
                    ivVoicePlay.setImageLevel(1);
                    ivVoicePlay.setClickable(false);
                }
            });

            mMediaPlayer.setOnCompletionListener(mp -> mediaPlayComplete());
        }
    }

    /**
     * Returns both playback controls to idle: the speaker animation stops, the static icon comes
     * back, both buttons are clickable again and the play icon goes back to level 0. It is also
     * called directly when recording interrupts playback.
     */
    private void mediaPlayComplete() {
        if (mVoiceAnimation != null)
            mVoiceAnimation.stop();
        hideProgressDialog();
        ivVoice.clearAnimation();
        ivVoice.setImageResource(R.drawable.ic_voice_3);
        ivVoice.setClickable(true);
        ivVoicePlay.setClickable(true);
        ivVoicePlay.setImageLevel(0);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The presenter is destroyed first, which cancels evaluation and makes its listener ignore
        // later events; then the player is released and cannot be reused.
        mPresenter.onDestroy();
        mMediaPlayer.release();
        mMediaPlayer = null;
        if (mTimerTaskManager != null)
            mTimerTaskManager.stopToUpdateProgress();
    }

    /**
     * A negative time prints as 00:00; 65000 ms prints as 01:05. UTC keeps the local offset from
     * shifting a duration.
     */
    public String formatMusicTime(long time) {
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        if (time < 0) {
            return simpleDateFormat.format(0);
        }
        return simpleDateFormat.format(time);
    }

    /**
     * Disables the record button and asks the presenter to evaluate the displayed word;
     * evaluateFailure or redo re-enables the button.
     */
    private void beginEvaluate() {
        ivStartRecordingVoice.setClickable(false);
        mPresenter.evaluate(tvWord.getText().toString());
    }

    @Override
    public void setPresenter(WordExerciseContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Runs when recording begins: the record button gives way to stop, the timer and the volume
     * line appear, and the speaker is locked.
     */
    @Override
    public void startEvaluate() {
        ivStartRecordingVoice.setClickable(false);
        ivStopRecord.setClickable(true);
        ivVoice.setClickable(false);

        ivStartRecordingVoice.setVisibility(View.INVISIBLE);
        ivStopRecord.setVisibility(View.VISIBLE);
        tvRecordingTime.setVisibility(View.VISIBLE);
        voiceLineView.setVisibility(View.VISIBLE);

        // An existing manager is stopped before its task is replaced and started again.
        if (mTimerTaskManager == null) {
            mTimerTaskManager = new TimerTaskManager();
            mTimerTaskManager.setUpdateProgressTask(() -> {
                mBeginTime += 1000;
                tvRecordingTime.setText(formatMusicTime(mBeginTime));
            });
        } else {
            mTimerTaskManager.stopToUpdateProgress();
            mTimerTaskManager.setUpdateProgressTask(() -> {
                mBeginTime += 1000;
                tvRecordingTime.setText(formatMusicTime(mBeginTime));
            });
        }
        // The count is reset after the task is installed, so the first tick shows 00:01.
        mBeginTime = 0;
        mTimerTaskManager.startToUpdateProgress();
    }

    @Override
    public void evaluateFailure(String text) {
        if (mTimerTaskManager != null)
            mTimerTaskManager.stopToUpdateProgress();
        hideProgressDialog();
        showTaostCenter(text);
        tvRecordingTime.setVisibility(View.INVISIBLE);
        ivStopRecord.setVisibility(View.INVISIBLE);
        ivStartRecordingVoice.setVisibility(View.VISIBLE);
        ivStartRecordingVoice.setClickable(true);
        progressBarUploading.setVisibility(View.INVISIBLE);
        voiceLineView.setVisibility(View.GONE);
        ivVoice.setClickable(true);
    }

    @Override
    public void silence() {
        showToast("声音再大一点");
    }

    @Override
    public void volumeChanged(int volume) {
        voiceLineView.setVolume(volume);
    }

    @Override
    public void waitResult() {
        if (mTimerTaskManager != null)
            mTimerTaskManager.stopToUpdateProgress();
        voiceLineView.setVisibility(View.GONE);
        ivStopRecord.setVisibility(View.INVISIBLE);
        ivStopRecord.setClickable(false);
        tvRecordingTime.setVisibility(View.INVISIBLE);
        ivStartRecordingVoice.setVisibility(View.VISIBLE);
        ivStartRecordingVoice.setClickable(false);
        progressBarUploading.setVisibility(View.VISIBLE);
    }

    /**
     * Restores the ready-to-record state when the learner rejects the score in the dialog. It does
     * not touch the timer, which waitResult has already stopped.
     */
    private void redo() {
        tvRecordingTime.setVisibility(View.INVISIBLE);
        ivStopRecord.setVisibility(View.INVISIBLE);
        ivStartRecordingVoice.setVisibility(View.VISIBLE);
        ivStartRecordingVoice.setClickable(true);
        progressBarUploading.setVisibility(View.INVISIBLE);
        voiceLineView.setVisibility(View.GONE);
        ivVoice.setClickable(true);
    }

    @Override
    public void evaluateSucceed(TAIOralEvaluationRet result) {
        mResult = result;
        ivVoice.setClickable(true);
        progressBarUploading.setVisibility(View.GONE);

        hideProgressDialog();
        WordResultDialog
                .newInstance(result.suggestedScore)
                .show(getChildFragmentManager(),
                        v -> {
                            showProgressDialog("提交结果中...");
                            if (mExercise == null) {
                                showProgressDialog("更正中...");
                                mPresenter.correct(mPage.getQuestionVersion().getId());
                            } else {
                                showProgressDialog("保存答案中...");
                                // The answer is a one-item list because the presenter's answer
                                // type is a list of evaluation results.
                                List<TAIOralEvaluationRet> list = new ArrayList<>(1);
                                list.add(result);
                                mPresenter.saveAnswer(list);
                                if (mExercise != null)
                                    UmengUtils.btnAnswerSubmit(getActivity(),
                                            mExercise.getLessonId(),
                                            mExercise.getClassId());
                            }

                        },
                        v -> redo());
    }

    @Override
    public void saveSucceed(AnswerSheet sheet) {
        super.saveSucceed(sheet);
        doNext();
    }

    @Override
    public void saveFailure(String message) {
        super.saveFailure(message);
        Snackbar snackbar = Snackbar.make(getView(), message, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("重新提交", v -> {
            snackbar.dismiss();
            showProgressDialog("提交中....");
            List<TAIOralEvaluationRet> list = new ArrayList<>(1);
            list.add(mResult);
            mPresenter.saveAnswer(list);
        });
        snackbar.show();
    }

    /**
     * These three hooks do nothing for this card; its initial state comes from onViewBind and its
     * review state from needLookOver.
     */
    @Override
    protected void showSheetAnswer() {

    }

    @Override
    protected void needDoExercise() {

    }

    @Override
    protected void needCorrect() {

    }

    @Override
    public void correctSucceed() {
        super.correctSucceed();
        hideProgressDialog();
        doNext();
    }

    @Override
    public void correctFailure(String message) {
        super.correctFailure(message);
        hideProgressDialog();
        showToast(message);
        Snackbar snackbar = Snackbar.make(getView(), message, Snackbar.LENGTH_INDEFINITE);
        snackbar.setAction("重新提交", v -> {
            showProgressDialog("更正中...");
            mPresenter.correct(mPage.getQuestionVersion().getId());
        });
        snackbar.show();
    }

}
