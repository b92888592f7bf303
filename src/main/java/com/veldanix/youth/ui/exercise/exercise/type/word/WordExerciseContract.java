/*
 * Binds the word exercise presenter to its view. The presenter starts and stops pronunciation
 * evaluation of a text and saves answers as lists of evaluation results. The view receives the
 * recording progress, volume, silence, success and failure callbacks, and supplies the Context
 * that the presenter needs to build its evaluation task.
 */
package com.veldanix.youth.ui.exercise.exercise.type.word;

import android.content.Context;

import com.veldanix.meten_base.mvp.BasePresenter;
import com.veldanix.meten_base.mvp.BaseView;
import com.veldanix.youth.ui.exercise.exercise.type.DoExerciseContract2;
import com.tencent.taisdk.TAIOralEvaluationRet;

import java.util.List;

public interface WordExerciseContract {

    interface Presenter extends BasePresenter, DoExerciseContract2.Presenter<List<TAIOralEvaluationRet>> {

        void evaluate(String text);

        void stopEvaluate();
    }

    interface View extends BaseView<Presenter>, DoExerciseContract2.View {

        void startEvaluate();

        void volumeChanged(int volume);

        void waitResult();

        void silence();

        void evaluateSucceed(TAIOralEvaluationRet ret);

        void evaluateFailure(String errorText);

        Context getContext();


    }
}
