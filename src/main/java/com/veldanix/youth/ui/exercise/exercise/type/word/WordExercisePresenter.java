/*
 * Runs pronunciation evaluation for the word card view and relays each stage to it. The
 * constructor registers itself with the view and builds a WordEvaluateTask from the view's
 * context, so the view must already return a context at construction. evaluate passes a listener
 * that forwards each event only while mView is non-null. onDestroy nulls the view and cancels the
 * task, so later events are dropped.
 */
package com.veldanix.youth.ui.exercise.exercise.type.word;

import com.veldanix.youth.model.evaluation.OnEvaluationResultListener;
import com.veldanix.youth.model.evaluation.WordEvaluateTask;
import com.veldanix.youth.model.exercise.Factory2;
import com.veldanix.youth.ui.exercise.exercise.type.DoExercisePresenter;
import com.tencent.taisdk.TAIOralEvaluationRet;

import java.util.List;

public class WordExercisePresenter extends DoExercisePresenter<List<TAIOralEvaluationRet>>
        implements WordExerciseContract.Presenter {

    private WordExerciseContract.View mView;
    private WordEvaluateTask mEvaluationService;

    public WordExercisePresenter(WordExerciseContract.View view, Factory2 answerFactory) {
        super(view, answerFactory);
        mView = view;
        mView.setPresenter(this);
        mEvaluationService = new WordEvaluateTask(mView.getContext());
    }

    @Override
    public void evaluate(String text) {
        // A new listener is passed on every call. Failure codes are discarded, and only the
        // message reaches the view.
        mEvaluationService.evaluate(text, new OnEvaluationResultListener() {
            @Override
            public void start() {
                if (mView != null)
                    mView.startEvaluate();
            }

            @Override
            public void volumeChanged(int volume) {
                if (mView != null)
                    mView.volumeChanged(volume);
            }

            @Override
            public void waitResult() {
                if (mView != null)
                    mView.waitResult();
            }

            @Override
            public void silence() {
                if (mView != null)
                    mView.silence();
            }

            @Override
            public void succeed(TAIOralEvaluationRet ret) {
                if (mView != null)
                    mView.evaluateSucceed(ret);
            }

            @Override
            public void failure(int code, String message) {
                if (mView != null)
                    mView.evaluateFailure(message);
            }
        });
    }



    @Override
    public void stopEvaluate() {
        mEvaluationService.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mView = null;
        mEvaluationService.cancel();
    }
}
