/*
 * Drives a sentence-reading exercise page. A RecyclerView of sentence items lets the learner play
 * a model recording, record and get a speech score, and replay their own recording. The adapter
 * reports taps through OnBehaviorListener, and recording requests go to the presenter. The
 * presenter calls back startEvaluate, waitEvaluateResult, evaluteSucceed or evaluteFailure, and
 * these push progress and results into the adapter by item index. Playback and recording share one
 * CountDownTimer, so starting either one cancels the other's countdown. The pull-up load-more
 * gesture on the refresh layout acts as submit, correct or next, depending on which of
 * needDoExercise, needCorrect or needLookOver is invoked.
 */
package com.veldanix.youth.ui.exercise.exercise.type.sentence;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.Exercise;
import com.veldanix.youth.model.entity.exercise.Option;
import com.veldanix.youth.model.entity.exercise.QuestionVersionPage;
import com.veldanix.youth.model.entity.exercise.answer.AnswerSheet;
import com.veldanix.youth.model.exercise.factory.EvaluationAnswerFactory2;
import com.veldanix.youth.model.utils.ScoreUtils;
import com.veldanix.youth.ui.exercise.exercise.type.DoExerciseFragment;
import com.veldanix.youth.utils.AppAnimationUtils;
import com.veldanix.youth.utils.TipVoicePlay;
import com.veldanix.youth.utils.UmengUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.tencent.taisdk.TAIOralEvaluationRet;

import java.io.IOException;

/**
 * @description: 句子评测Fragment
 */
@Deprecated
public class SentenceFragment extends DoExerciseFragment implements SentenceContract.View {

  public static final int EVALUATE_MIN_TIME = 3;
  /**
   * Tick period in milliseconds shared by the recording countdown and the playback countdown.
   */
  public static final int REFRESH_TIME_INTERVAL = 200;
  private RecyclerView mRecyclerView;
  private SmartRefreshLayout mSmartRefreshLayout;

  /**
   * URL currently loaded into mMediaPlayer, so tapping the same recording again only seeks to the
   * start instead of reloading; it is reset to null when loading fails.
   */
  private String audioUrl = null;
  private MediaPlayer mMediaPlayer;

  private SentenceContract.Presenter mPresenter;
  private SentenceAdapter mAdapter;
  private CountDownTimer mCountDownTimer;

  private View layoutResult;
  private ImageView ivResult;

  private ObjectAnimator mResultAnimation;

  /**
   * Set once saving or correcting succeeds; backIntercept stops blocking the back action after
   * that.
   */
  private boolean hasCommitResult = false;

  public static SentenceFragment newInstance(Exercise exercise, QuestionVersionPage page,
      AnswerSheet answerSheet, boolean canDo) {
    Bundle args = new Bundle();
    args.putParcelable("exercise", exercise);
    args.putParcelable("page", page);
    args.putParcelable("answerSheet", answerSheet);
    args.putBoolean("isCanDo", canDo);
    SentenceFragment fragment = new SentenceFragment();
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Created here and released in onDetach, so the player's lifetime follows the attach and
    // detach pair.
    mMediaPlayer = new MediaPlayer();
    // The presenter's constructor calls setPresenter on this view, which is how mPresenter gets
    // assigned; the new object itself is not kept.
    new SentencePresenter(this, new EvaluationAnswerFactory2(mExercise, mPage));
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_sentence, container, false);
  }

  private int getLessonId() {
    // Gives -1 when no exercise is set, and that value goes into the analytics calls below.
    return mExercise == null ? -1 : mExercise.getLessonId();
  }

  @Override
  protected void onViewBind(View view, Bundle savedInstanceState) {
    mRecyclerView = view.findViewById(R.id.recyclerView);
    mSmartRefreshLayout = view.findViewById(R.id.refreshLayout);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    //不产生闪烁
    mRecyclerView.getItemAnimator().setChangeDuration(0);

    layoutResult = view.findViewById(R.id.layout_result);
    ivResult = view.findViewById(R.id.iv_result);
    layoutResult.setVisibility(View.GONE);

    // isCanDo is passed to the adapter, which decides whether the items accept recording.
    mAdapter = new SentenceAdapter(getActivity(), isCanDo);
    mAdapter.setData(mPage, mAnswerSheet);
    mRecyclerView.setAdapter(mAdapter);
    //禁用自动加载更多和下拉刷新
    mSmartRefreshLayout.setEnableAutoLoadMore(false);
    mSmartRefreshLayout.setEnableRefresh(false);

    mAdapter.setOnBehaviorListener(new OnBehaviorListener() {
      @Override
      public void playStander(int index, Option bean) {
        playAudio(index, bean.getQuestionVoiceUrl(), true);

        UmengUtils
            .btnHomeworkListen(getActivity(), mPage.getQuestionVersion().getId(), getLessonId());
      }

      @Override
      public void playMyVoice(int index, String url) {
        playAudio(index, url, false);
        UmengUtils
            .btnHomeworkPlayback(getActivity(), mPage.getQuestionVersion().getId(),
                getLessonId());
      }

      @Override
      public void evaluate(int index, Option data, int time) {
        // The time value is the recording limit in seconds; startEvaluate later converts it to
        // milliseconds for the countdown.
        mPresenter.beginEvaluate(index, data.getQuestionText(), time);

        UmengUtils
            .btnHomeworkRecord(getActivity(), mPage.getQuestionVersion().getId(), getLessonId());
      }

      @Override
      public void stopEvaluate(int index) {
        mPresenter.stopEvaluate(index);
      }
    });
  }

  @Override
  protected void needDoExercise() {
    mSmartRefreshLayout.setOnLoadMoreListener(refreshLayout -> {

      // Uses the load-more gesture as the submit action, which only proceeds when every item has a
      // result.
      if (mAdapter.isAllComplete()) {
        //提交答案
        showProgressDialog("提交答案中.....");
        // The progress dialog opened above is closed in saveSucceed or saveFailure, depending on
        // the outcome.
        mPresenter.saveAnswer(mAdapter.getEvaluateResult());
        if (mExercise != null) {
          UmengUtils.btnAnswerSubmit(getActivity(), mExercise.getLessonId(), mExercise.getClassId());
        }
      } else {
        // Ends the footer's loading state as unsuccessful so the learner can pull again after
        // finishing the remaining items.
        mSmartRefreshLayout.finishLoadMore(false);
        showToast("需要完成全部的题目,才能提交并进入下一题");

      }
    });

  }

  @Override
  protected void needCorrect() {
    mSmartRefreshLayout.setOnLoadMoreListener(refreshLayout -> {

      if (mAdapter.isAllComplete()) {
        //订正
        if (mPresenter.checkCorrect(mAdapter.getEvaluateResult())) {
          showProgressDialog("订正中...");
          mPresenter.correct(mPage.getQuestionVersion().getId());
        } else {
          showToast("还未达到订正的标准!");
          mSmartRefreshLayout.finishLoadMore(false);
        }
      } else {
        mSmartRefreshLayout.finishLoadMore(false);
        showToast("需要完成全部的题目,才能提交并进入下一题");
      }
    });
  }

  @Override
  protected void needLookOver() {
    mSmartRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
      // Read-only mode: the gesture only plays a tip sound and moves on, without saving anything.
      TipVoicePlay.getInstance(getActivity()).playTipAudio();
      refreshLayout.finishLoadMore(true);
      doNext();
    });
  }

  @Override
  protected void showSheetAnswer() {

  }

  @Override
  public void onDetach() {
    super.onDetach();
    // The player is stopped, released and nulled in that order, and it must not be used again
    // after detach.
    mMediaPlayer.stop();
    mMediaPlayer.release();
    mMediaPlayer = null;
    mPresenter.onDestroy();
    if (mResultAnimation != null) {
      // Listeners are removed before cancel, because onAnimationCancel would otherwise touch
      // layoutResult and the adapter after detach.
      mResultAnimation.removeAllListeners();
      mResultAnimation.cancel();
    }
    if (mCountDownTimer != null) {
      mCountDownTimer.cancel();
    }
  }

  /**
   * 不能做题、一题都没做或已提交时不拦截返回
   */
  @Override
  public boolean backIntercept() {
    // The back action is blocked only when the learner can answer, has done at least one item, and
    // nothing has been committed yet.
    if (!isCanDo) {
      return false;
    }
    if (mAdapter.isNotDoOne()) {
      return false;
    }
    return !hasCommitResult;
  }

  @Override
  public void startEvaluate(int index, int time) {
    if (mCountDownTimer != null) {
      mCountDownTimer.cancel();
    }
    // For example, time 3 gives a 3000 ms countdown that updates the item about every 200 ms,
    // which is roughly 15 progress refreshes before onFinish.
    mCountDownTimer = new CountDownTimer(time * 1000, REFRESH_TIME_INTERVAL) {
      @Override
      public void onTick(long millisUntilFinished) {
        mAdapter.updateEvaluate(index, (int) millisUntilFinished, false);
      }

      @Override
      public void onFinish() {
        // When time runs out, the recording is stopped and the item is shown as finished; the
        // score then arrives through the presenter's callbacks.
        mPresenter.stopEvaluate(index);
        mAdapter.updateEvaluate(index, 0, true);
      }
    }.start();
  }

  @Override
  public void waitEvaluateResult() {
    showProgressDialog("等待评测结果...");
  }

  /**
   * These hold the latest result for mAnimatorListener. evaluteSucceed sets them before starting
   * the animation, and the listener reads them when the animation ends or is cancelled.
   */
  private TAIOralEvaluationRet evaluationRet;
  private int index;

  private Animator.AnimatorListener mAnimatorListener = new Animator.AnimatorListener() {
    @Override
    public void onAnimationStart(Animator animation) {
      layoutResult.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
      layoutResult.setVisibility(View.GONE);
      // The end and cancel callbacks both deliver the result, so the adapter receives it whether
      // the shake animation completes or is interrupted.
      mAdapter.evaluateSucceed(index, evaluationRet);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
      layoutResult.setVisibility(View.GONE);
      mAdapter.evaluateSucceed(index, evaluationRet);
    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
  };


  @Override
  public void evaluteSucceed(int index, TAIOralEvaluationRet result) {
    hideProgressDialog();
    // A running result animation is cancelled first, so its listener delivers the previous result.
    if (mResultAnimation != null) {
      mResultAnimation.cancel();
    }
    this.index = index;
    this.evaluationRet = result;
    if (mCountDownTimer != null) {
      mCountDownTimer.cancel();
    }

    // The image level selects the result picture, 1 for a passing score and 0 otherwise, and a
    // matching tip sound is played.
    if (ScoreUtils.isPass(result.suggestedScore)) {
      TipVoicePlay.getInstance(getActivity()).playGoogJob();
      ivResult.setImageLevel(1);
    } else {
      TipVoicePlay.getInstance(getActivity()).playTryAgin();
      ivResult.setImageLevel(0);
    }

    // One animator is built once and reused. Any running animation was already cancelled above.
    if (mResultAnimation == null) {

      // Built on the first result with the listener attached only once; later results restart this
      // same animator.
      mResultAnimation = AppAnimationUtils
          .startShakeByPropertyAnim(ivResult, 0.8f, 1.2f, 5.0f, 1500L);
      mResultAnimation.addListener(mAnimatorListener);
      mResultAnimation.start();

    } else {
      mResultAnimation.start();
    }

  }

  @Override
  public void evaluteFailure(int index, String message) {
    hideProgressDialog();
    if (mCountDownTimer != null) {
      mCountDownTimer.cancel();
    }
    // Resets the item to its idle state with no time remaining, so the learner can record again.
    mAdapter.updateEvaluate(index, 0, true);
    showTaostCenter("评测失败:" + message);
  }

  @Override
  public void silence(int index) {
    showToast("声音再大一点");
  }

  @Override
  public void saveSucceed(AnswerSheet answerSheet) {
    super.saveSucceed(answerSheet);
    TipVoicePlay.getInstance(getActivity()).playCompleteAudio();
    hideProgressDialog();
    showToast("提交成功！");
    doNext();
    mSmartRefreshLayout.finishLoadMore(true);
    // The flag is set after doNext and finishLoadMore, and from then on backIntercept returns
    // false.
    hasCommitResult = true;
  }

  @Override
  public void saveFailure(String message) {
    super.saveFailure(message);
    TipVoicePlay.getInstance(getActivity()).playCompleteAudio();
    hideProgressDialog();
    showToast(message);
    mSmartRefreshLayout.finishLoadMore(false);
    // The indefinite Snackbar stays until retry is tapped; the retry sends the adapter's current
    // results again.
    Snackbar snackbar = Snackbar.make(getView(), message, Snackbar.LENGTH_INDEFINITE);
    snackbar.setAction("重试", view -> {
      snackbar.dismiss();
      showProgressDialog("同步中...");
      mPresenter.saveAnswer(mAdapter.getEvaluateResult());
    }).show();
  }

  @Override
  public void correctSucceed() {
    super.correctSucceed();
    showToast("更正成功！");
    hideProgressDialog();
    doNext();
    mSmartRefreshLayout.finishLoadMore(true);
    hasCommitResult = true;
  }

  @Override
  public void correctFailure(String message) {
    super.correctFailure(message);
    hideProgressDialog();
    showToast(message);
    mSmartRefreshLayout.finishLoadMore(false);
    Snackbar snackbar = Snackbar.make(getView(), message, Snackbar.LENGTH_INDEFINITE);
    snackbar.setAction("重试", view -> {
      snackbar.dismiss();
      showProgressDialog("更正中...");
      // The retry repeats the same correct call with the page's question version id.
      mPresenter.correct(mPage.getQuestionVersion().getId());
    }).show();
  }

  @Override
  public void setPresenter(SentenceContract.Presenter presenter) {
    this.mPresenter = presenter;
  }

  /**
   * 语音播放时间计数倒计时
   */
  private void voiceCountDown(MediaPlayer player, int index, boolean isStander) {
    if (mCountDownTimer != null) {
      mCountDownTimer.cancel();
    }
    // The duration is read from the player after it has been prepared or seeked, so the countdown
    // matches the clip length in milliseconds.
    mCountDownTimer = new CountDownTimer(player.getDuration(), REFRESH_TIME_INTERVAL) {
      @Override
      public void onTick(long millisUntilFinished) {
        if (isStander) {
          mAdapter.updateStanderVoice(index, (int) millisUntilFinished, false);
        } else {
          mAdapter.updateMyVoice(index, (int) millisUntilFinished, false);
        }
      }

      @Override
      public void onFinish() {
        if (isStander) {
          mAdapter.updateStanderVoice(index, 0, true);
        } else {
          mAdapter.updateMyVoice(index, 0, true);
        }
      }
    }.start();
  }

  private void playAudio(int index, String audioUrl, boolean isStander) {
    if (mCountDownTimer != null) {
      mCountDownTimer.cancel();
    }

    // If the same URL is already loaded, the clip is only rewound, and playback starts once the
    // seek completes rather than immediately.
    if (TextUtils.equals(this.audioUrl, audioUrl)) {
      mMediaPlayer.seekTo(0);
      mMediaPlayer.setOnSeekCompleteListener(player -> {
        mMediaPlayer.start();
        voiceCountDown(player, index, isStander);
      });
    } else {
      this.audioUrl = audioUrl;
      mMediaPlayer.reset();
      //准备音频
      showProgressDialog("音频准备中...");
      try {
        mMediaPlayer.setDataSource(audioUrl);
      } catch (IOException e) {
        // The URL is cleared so that the next tap tries a full reload instead of seeking in a
        // player that has no data source.
        this.audioUrl = null;
        if (isStander) {
          mAdapter.updateStanderVoice(index, 0, true);
        } else {
          mAdapter.updateMyVoice(index, 0, true);
        }
        hideProgressDialog();
        showTaostCenter("音频播放失败");
        return;
      }
      // Preparation runs asynchronously; playback and the countdown begin in the prepared listener
      // registered below.
      mMediaPlayer.prepareAsync();
    }

    mMediaPlayer.setOnPreparedListener(player -> {
      hideProgressDialog();
      mMediaPlayer.start();
      voiceCountDown(player, index, isStander);
    });

    mMediaPlayer.setOnCompletionListener(player -> {
      hideProgressDialog();
      mAdapter.updateStanderVoice(index, 0, true);
    });

  }
}
