/*
 * Runs speech evaluation for the sentence exercise through a SentenceEvaluateTask and relays its
 * callbacks to the view, tagged with the item index given to beginEvaluate. It registers itself on
 * the view from its constructor and extends DoExercisePresenter with a list of evaluation results
 * as the answer type. onDestroy clears the view reference so late callbacks are dropped, then
 * cancels the task.
 */
package com.veldanix.youth.ui.exercise.exercise.type.sentence;

import com.veldanix.youth.model.evaluation.OnEvaluationResultListener;
import com.veldanix.youth.model.evaluation.SentenceEvaluateTask;
import com.veldanix.youth.model.exercise.factory.EvaluationAnswerFactory2;
import com.veldanix.youth.model.utils.ScoreUtils;
import com.veldanix.youth.ui.exercise.exercise.type.DoExercisePresenter;
import com.tencent.taisdk.TAIOralEvaluationRet;

import java.util.List;

public class SentencePresenter extends DoExercisePresenter<List<TAIOralEvaluationRet>> implements
    SentenceContract.Presenter {

  private SentenceEvaluateTask mEvaluationService;
  private SentenceContract.View mView;


  public SentencePresenter(SentenceContract.View mView, EvaluationAnswerFactory2 factory) {
    super(mView, factory);
    mView.setPresenter(this);
    this.mView = mView;
    // The evaluation task is built from the view's context, so the view must be able to provide a
    // context at construction time.
    this.mEvaluationService = new SentenceEvaluateTask(mView.getContext());
  }

  @Override
  public void beginEvaluate(final int index, String keyword, final int time) {
    mEvaluationService.evaluate(keyword, new OnEvaluationResultListener() {
      @Override
      public void start() {
        // Every callback checks mView, because onDestroy nulls it while an evaluation may still
        // report back.
        if (mView != null) {
          mView.startEvaluate(index, time);
        }
      }

      @Override
      public void silence() {
        if (mView != null) {
          mView.silence(index);
        }
      }

      @Override
      public void volumeChanged(int volume) {

      }

      @Override
      public void waitResult() {
        if (mView != null) {
          mView.waitEvaluateResult();
        }
      }

      @Override
      public void succeed(TAIOralEvaluationRet result) {
        if (mView != null) {
          mView.evaluteSucceed(index, result);
        }
      }

      @Override
      public void failure(int error, String message) {
        if (mView != null) {
          mView.evaluteFailure(index, message);
        }
      }

    });


  }

  @Override
  public void stopEvaluate(int index) {
    //停止评测
    mEvaluationService.stop();
  }

  /**
   * 通过的题目数达到60%才可订正
   */
  @Override
  public boolean checkCorrect(List<TAIOralEvaluationRet> data) {
    //完成百分之60
    int requiredPasses = (data.size() * 3 + 4) / 5;
    int passed = 0;
    for (TAIOralEvaluationRet bean : data) {
      if (ScoreUtils.isPass(bean.suggestedScore)) {
        passed++;
      }
    }
    // requiredPasses is 3n/5 rounded up. For 4 results it is (12+4)/5 = 3, for 5 it is (15+4)/5 =
    // 3, and an empty list needs 0, so the check passes.
    return passed >= requiredPasses;
  }


  @Override
  public void onDestroy() {
    super.onDestroy();
    // The view is cleared before the task is cancelled, so any callback fired by the cancel is
    // ignored.
    mView = null;
    mEvaluationService.cancel();
  }
}
