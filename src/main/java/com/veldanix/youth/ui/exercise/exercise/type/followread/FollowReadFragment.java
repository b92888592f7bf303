/*
 * Runs a follow-read exercise screen: it plays a reference recording, records the learner reading
 * a word or sentence aloud, shows the scored result and submits it. The question type read in
 * onAttach decides both the child fragment shown and whether the presenter evaluates a sentence or
 * a word. onAttach creates the presenter, whose constructor calls setPresenter, so mPresenter is
 * ready for the view binding and click handlers. One MediaPlayer serves both the reference audio
 * and the learner's recording, with mPlayCurrentUrl and mPrepared tracking what is loaded. The
 * normal, recording and loading layouts are swapped as the presenter calls startEvaluate,
 * waitResult, evaluateSucceed or evaluateFailure.
 */
package com.veldanix.youth.ui.exercise.exercise.type.followread;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.veldanix.meten_base.BaseFragment;
import com.veldanix.meten_widget.VoiceLineView;
import com.veldanix.meten_widget.WaveViewByBezier;
import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.Exercise;
import com.veldanix.youth.model.entity.exercise.QuestionVersionPage;
import com.veldanix.youth.model.entity.exercise.answer.AnswerSheet;
import com.veldanix.youth.model.exercise.factory.EvaluationAnswerFactory2;
import com.veldanix.youth.ui.exercise.exercise.OnExerciseNextListener;
import com.veldanix.youth.ui.exercise.exercise.type.DoExerciseFragment;
import com.veldanix.youth.ui.exercise.exercise.type.followread.f.SentenceFragment;
import com.veldanix.youth.ui.exercise.exercise.type.followread.f.WordFragment;
import com.veldanix.youth.utils.AbcTipVoicePlay;
import com.tencent.taisdk.TAIOralEvaluationRet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FollowReadFragment extends DoExerciseFragment implements FollowReadContract.View {
    private View layoutNormal;
    private View layoutRecording;
    private View layoutLoading;
    private Button btnContinue;
    private View btnPlayBack;
    private ImageView ivPlayOrigin;
    private CheckedTextView cbPlayBack;
    private TextView tvTip;
    private TextView btnRecord;
    private TextView tvRecordTime;
    private VoiceLineView mVoiceLineView;

    /**
     * URL last handed to the MediaPlayer as its data source; null when nothing is loaded, when
     * loading failed or after a recording stopped playback.
     */
    private String mPlayCurrentUrl;
    /**
     * True once prepareAsync finished for mPlayCurrentUrl; while it is false, further taps on that
     * same URL are ignored.
     */
    private boolean mPrepared;
    private String mOriginUrl;
    /**
     * The learner's own recording, taken from the saved answer sheet at first and replaced by each
     * new evaluation's audio URL.
     */
    private String mPlaybackUrl;

    private OnExerciseNextListener mOnExerciseNextListener;
    private FollowReadContract.Presenter mPresenter;

    private MediaPlayer mMediaPlayer;
    private WaveViewByBezier mPlaybackWaveView;

    /**
     * Latest evaluation result, submitted as the answer when continue is tapped.
     */
    private TAIOralEvaluationRet mEvaluationRet;
    private EvaluateResultViewModel mEvaluateResultViewModel;
    private int mType;
    public static final int TYPE_WORD = 0;

    public static final int TYPE_SENTENC = 1;


    /**
     * Packs the arguments under the keys exercise, page, answerSheet and isCanDo for the inherited
     * DoExerciseFragment fields to use.
     */
    public static FollowReadFragment newInstance(Exercise exercise, QuestionVersionPage page, AnswerSheet answerSheet, boolean isCanDo) {
        Bundle args = new Bundle();
        args.putParcelable("exercise", exercise);
        args.putParcelable("page", page);
        args.putParcelable("answerSheet", answerSheet);
        args.putBoolean("isCanDo", isCanDo);
        FollowReadFragment fragment = new FollowReadFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any question type other than 16 falls back to word mode.
        int type = mPage.getQuestionVersion().getQuestion().getQuestionType();
        // question type 16 is the sentence follow-read question
        if (type == 16) {
            mType = TYPE_SENTENC;
        } else {
            mType = TYPE_WORD;
        }
        mEvaluateResultViewModel = ViewModelProviders.of(this).get(EvaluateResultViewModel.class);
        // The presenter is not stored here: its constructor hands itself back through
        // setPresenter, and the boolean selects sentence rather than word evaluation.
        new FollowReadPresenter(this, new EvaluationAnswerFactory2(mExercise, mPage), mType == TYPE_SENTENC);
        // One player is reused for every clip and is released in onDetach.
        mMediaPlayer = new MediaPlayer();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_follow_read, container, false);
    }

    @Override
    protected void onViewBind(View view, Bundle savedInstanceState) {
        TextView tvCaption = view.findViewById(R.id.tv_caption);
        String captionStr;
        BaseFragment fragment;
        if (mType == TYPE_SENTENC) {
            captionStr = getResources().getString(R.string.exercise_caption_title, mPage.getSortIndex(), "听录音，跟读下面的句子");
            fragment = SentenceFragment.newInstance(mPage, mAnswerSheet);

        } else {
            captionStr = getResources().getString(R.string.exercise_caption_title, mPage.getSortIndex(), "听录音,跟读下面的单词");

            fragment = WordFragment.newInstance(mPage, mAnswerSheet);
        }
        tvCaption.setText(captionStr);

        // commitAllowingStateLoss avoids the exception a plain commit throws once instance state
        // has been saved, at the risk of this transaction being lost.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragment_content, fragment)

                .commitAllowingStateLoss();

        layoutNormal = view.findViewById(R.id.layout_normal);
        layoutRecording = view.findViewById(R.id.layout_recording);
        layoutLoading = view.findViewById(R.id.layout_loading);
        btnContinue = view.findViewById(R.id.btn_continue);
        mPlaybackWaveView = view.findViewById(R.id.wave_playback);
        mPlaybackWaveView.setVisibility(View.GONE);

        btnPlayBack = view.findViewById(R.id.btn_playback);
        ivPlayOrigin = view.findViewById(R.id.iv_play_original);
        cbPlayBack = view.findViewById(R.id.cb_playback);
        tvTip = view.findViewById(R.id.tv_tip);

        btnRecord = view.findViewById(R.id.btn_record);
        tvRecordTime = view.findViewById(R.id.tv_recording_time);
        mVoiceLineView = view.findViewById(R.id.voice_line);

        // The playback button only plays when cbPlayBack is checked, and that check state is kept
        // in step with whether a recording URL exists.
        ivPlayOrigin.setOnClickListener(v -> playVoice(mOriginUrl, false));
        btnPlayBack.setOnClickListener(v -> {
            if (cbPlayBack.isChecked()) {
                playVoice(mPlaybackUrl, true);
            }
        });
        // Ends recording early; the same path runs automatically when the presenter's one-minute
        // timer expires.
        view.findViewById(R.id.btn_stopRecord).setOnClickListener(v -> mPresenter.stopEvaluate());

        layoutNormal.setVisibility(View.VISIBLE);
        layoutLoading.setVisibility(View.GONE);
        layoutRecording.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the continue button's space reserved until a result or
        // review mode shows it.
        btnContinue.setVisibility(View.INVISIBLE);

        mOriginUrl = mPresenter.getOriginUrl(mPage);
        mPlaybackUrl = mPresenter.getPlaybackUrl(mAnswerSheet);
        if (TextUtils.isEmpty(mPlaybackUrl)) {
            cbPlayBack.setChecked(false);

        } else {

            cbPlayBack.setChecked(true);
        }

        // Starts the reference audio as soon as the screen opens, through the same handler a tap
        // would use.
        ivPlayOrigin.performClick();
    }

    /**
     * Recording and correction modes both enable the record button and evaluate against the first
     * option text the presenter finds.
     */
    @Override
    protected void needDoExercise() {
        btnRecord.setEnabled(true);
        btnRecord.setOnClickListener(v -> {
            mPresenter.evaluate(mPresenter.getText(mPage));
        });
    }

    @Override
    protected void needCorrect() {
        btnRecord.setEnabled(true);
        btnRecord.setOnClickListener(v -> {
            mPresenter.evaluate(mPresenter.getText(mPage));
        });
    }

    /**
     * Review mode: recording is disabled with a different icon, and continue only moves on without
     * saving anything.
     */
    @Override
    protected void needLookOver() {

        Drawable topDrawable = getResources().getDrawable(R.drawable.exercise_record_un);

        // setCompoundDrawables does not size drawables itself, so the bounds are set to the
        // intrinsic size first or the icon would not show.
        topDrawable.setBounds(0, 0, topDrawable.getIntrinsicWidth(), topDrawable.getIntrinsicHeight());

        btnRecord.setCompoundDrawables(null, topDrawable, null, null);
        btnRecord.setEnabled(false);
        btnContinue.setVisibility(View.VISIBLE);

        btnContinue.setOnClickListener(v -> {
            AbcTipVoicePlay.playTabEffect();
            doNext();
        });
    }

    /**
     * The presenter drops its view reference and cancels its timer and task; the player is
     * released, so no playback may follow.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mPresenter.onDestroy();
        mOnExerciseNextListener = null;
        mMediaPlayer.stop();
        mMediaPlayer.release();
    }

    /**
     * Shows a toast for an empty URL; otherwise restarts an already prepared clip or loads a new
     * one. Example: tapping the reference icon twice while it loads sets mPlayCurrentUrl with
     * mPrepared false, so the second tap returns early; once prepared, another tap restarts the
     * clip from the start.
     */
    private void playVoice(String url, boolean isPlayBack) {


        if (TextUtils.isEmpty(url)) {
            showToast("音频的播放地址不存在");
            return;
        }
        if (TextUtils.equals(mPlayCurrentUrl, url) && !mPrepared) {
            return;
        }
        // Clears the icon and wave indicators first so only the clip about to play shows as
        // active.
        mediaPlayComplete();
        if (TextUtils.equals(mPlayCurrentUrl, url)) {
            // Same source already prepared: replay it without reloading.
            mMediaPlayer.start();
            mMediaPlayer.seekTo(0);

            if (isPlayBack) {
                mPlaybackWaveView.setVisibility(View.VISIBLE);
                mPlaybackWaveView.startAnimation();
            } else {
                ivPlayOrigin.setImageLevel(2);

            }
        } else {
            mPlayCurrentUrl = url;
            // reset returns the player to its idle state, which setDataSource requires when a
            // different clip was loaded before.
            mMediaPlayer.reset();
            mPrepared = false;
            try {
                mMediaPlayer.setDataSource(url);

            } catch (IOException e) {
                // Cleared so the next tap retries loading instead of hitting the early return for
                // a URL still being prepared.
                mPlayCurrentUrl = null;
                showToast("音频加载失败");
                return;
            }

            tvTip.setVisibility(View.VISIBLE);
            tvTip.setText("音频加载中...");

            mMediaPlayer.prepareAsync();
            // When ready: mark prepared, start, hide the loading tip, and show the indicator for
            // this source, the wave for a recording or icon level 2 for the reference.
            mMediaPlayer.setOnPreparedListener(mp -> {
                mPrepared = true;
                mp.start();
                tvTip.setVisibility(View.GONE);

                if (isPlayBack) {
                    mPlaybackWaveView.setVisibility(View.VISIBLE);
                    mPlaybackWaveView.startAnimation();
                } else {
                    ivPlayOrigin.setImageLevel(2);
                }
            });

            mMediaPlayer.setOnCompletionListener(mp -> mediaPlayComplete());

        }
    }

    /**
     * Returns every playback indicator to idle (icon level 1, wave hidden); used on completion and
     * before each new play.
     */
    private void mediaPlayComplete() {
        hideProgressDialog();
        tvTip.setVisibility(View.GONE);
        ivPlayOrigin.setImageLevel(1);
        mPlaybackWaveView.stopAnimation();
        mPlaybackWaveView.setVisibility(View.GONE);

    }

    /**
     * A successful save or correction advances to the next exercise, while a failure keeps the
     * learner here with the reason shown.
     */
    @Override
    public void saveSucceed(AnswerSheet answerSheet) {
        super.saveSucceed(answerSheet);
        hideProgressDialog();
        doNext();

    }

    @Override
    public void saveFailure(String reason) {
        super.saveFailure(reason);
        hideProgressDialog();

        showTaostCenter(reason);
    }

    @Override
    public void correctSucceed() {
        hideProgressDialog();
        doNext();

    }

    @Override
    public void correctFailure(String reason) {
        hideProgressDialog();
        showTaostCenter(reason);
    }


    @Override
    public void silence() {

    }

    /**
     * Playback is stopped so it is not picked up by the recording; stop leaves the player needing
     * preparation again, so mPlayCurrentUrl is cleared to force a reload on the next tap.
     */
    @Override
    public void startEvaluate() {
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
            mPlayCurrentUrl = null;
            mediaPlayComplete();
        }
        layoutNormal.setVisibility(View.GONE);
        layoutRecording.setVisibility(View.VISIBLE);
        layoutLoading.setVisibility(View.GONE);
    }

    @Override
    public void updateTime(String time) {
        tvRecordTime.setText(time);
    }

    @Override
    public void volumeChanged(int current) {

        mVoiceLineView.setVolume(current);
    }

    @Override
    public void waitResult() {


        layoutNormal.setVisibility(View.GONE);
        layoutLoading.setVisibility(View.VISIBLE);
        layoutRecording.setVisibility(View.GONE);

    }

    /**
     * Publishes the result through mEvaluateResultViewModel and arms continue: a one-element list
     * is saved in normal mode, while correction mode submits the question version id instead. The
     * new recording then becomes the playback source and plays at once.
     */
    @Override
    public void evaluateSucceed(TAIOralEvaluationRet ret) {
        mEvaluationRet = ret;

        layoutRecording.setVisibility(View.GONE);
        layoutLoading.setVisibility(View.GONE);
        layoutNormal.setVisibility(View.VISIBLE);

        mEvaluateResultViewModel.result.setValue(ret);
        btnContinue.setVisibility(View.VISIBLE);
        btnContinue.setOnClickListener(v -> {
            AbcTipVoicePlay.playTabEffect();
            if (!isCorrect()) {
                List<TAIOralEvaluationRet> answer = new ArrayList<>();
                answer.add(mEvaluationRet);

                showProgressDialog("保存结果中..");

                mPresenter.saveAnswer(answer);
            } else {
                showProgressDialog("更正中....");
                mPresenter.correct(mPage.getQuestionVersion().getId());
            }

        });
        // Relabels the record button to offer a re-recording.
        btnRecord.setText("重录");
        mPlaybackUrl = ret.audioUrl;
        cbPlayBack.setChecked(true);
        btnPlayBack.performClick();
    }


    /**
     * Puts the normal layout back so the learner can record again.
     */
    @Override
    public void evaluateFailure(String msg) {

        showTaostCenter(msg);
        layoutNormal.setVisibility(View.VISIBLE);
        layoutLoading.setVisibility(View.GONE);
        layoutRecording.setVisibility(View.GONE);

    }

    @Override
    public void setPresenter(FollowReadContract.Presenter presenter) {
        mPresenter = presenter;
    }

}
