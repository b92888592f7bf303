/*
 * Declares the role-play screen's view and presenter by joining the shared exercise contract with
 * the base MVP interfaces; the presenter's result type is a list of oral evaluation results.
 */
package com.veldanix.youth.ui.exercise.exercise.type.cosplay;

import com.veldanix.meten_base.mvp.BasePresenter;
import com.veldanix.meten_base.mvp.BaseView;
import com.veldanix.youth.ui.exercise.exercise.type.DoExerciseContract2;
import com.tencent.taisdk.TAIOralEvaluationRet;

import java.util.List;

public interface CosplayContract {

    interface View extends DoExerciseContract2.View, BaseView<CosplayContract.Presenter> {

    }

    interface Presenter extends DoExerciseContract2.Presenter<List<TAIOralEvaluationRet>>, BasePresenter {

    }
}
