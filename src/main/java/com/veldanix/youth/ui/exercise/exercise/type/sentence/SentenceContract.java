/*
 * Sentence-reading presenter and view pair on the shared exercise contract, with answers as a list
 * of oral evaluation results. The view is told to start a recording countdown, to react to
 * silence, to wait, and to take per-row success or failure. The presenter starts and stops
 * evaluation per row and judges a result list with checkCorrect.
 */
package com.veldanix.youth.ui.exercise.exercise.type.sentence;

import android.content.Context;

import com.tencent.taisdk.TAIOralEvaluationRet;
import com.veldanix.meten_base.mvp.BasePresenter;
import com.veldanix.meten_base.mvp.BaseView;
import com.veldanix.youth.ui.exercise.exercise.type.DoExerciseContract2;

import java.util.List;

public interface SentenceContract {

    interface View extends DoExerciseContract2.View, BaseView<Presenter> {
        Context getContext();

        void startEvaluate(int index, int seconds);

        void silence(int index);

        void waitEvaluateResult();

        void evaluteSucceed(int index, TAIOralEvaluationRet result);

        void evaluteFailure(int index, String message);
    }

    interface Presenter extends DoExerciseContract2.Presenter<List<TAIOralEvaluationRet>>, BasePresenter {
        void beginEvaluate(int index, String text, int seconds);

        void stopEvaluate(int index);

        boolean checkCorrect(List<TAIOralEvaluationRet> data);
    }
}
