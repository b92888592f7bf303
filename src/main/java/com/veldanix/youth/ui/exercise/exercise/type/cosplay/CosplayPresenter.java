/*
 * Binds the role-play screen to the shared exercise presenter, typed on the list of evaluation
 * results that saveAnswer receives; constructing it registers it with the view through
 * setPresenter.
 */
package com.veldanix.youth.ui.exercise.exercise.type.cosplay;

import com.veldanix.youth.model.exercise.Factory2;
import com.veldanix.youth.ui.exercise.exercise.type.DoExercisePresenter;
import com.tencent.taisdk.TAIOralEvaluationRet;

import java.util.List;

public class CosplayPresenter extends DoExercisePresenter<List<TAIOralEvaluationRet>> implements CosplayContract.Presenter {

    public CosplayPresenter(CosplayContract.View view, Factory2 factory) {
        super(view, factory);
        view.setPresenter(this);
    }
}
