/*
 * Presenter for the essay-reading exercise. Its behaviour comes from DoExercisePresenter with the
 * given answer factory, and the constructor registers itself on the view, so constructing it is
 * enough to connect both sides.
 */
package com.veldanix.youth.ui.exercise.exercise.type.essayread;

import com.veldanix.youth.model.TwoCouple;
import com.veldanix.youth.model.entity.exercise.QuestionVersion;
import com.veldanix.youth.model.exercise.Factory2;
import com.veldanix.youth.ui.exercise.exercise.type.DoExercisePresenter;

import java.util.List;

public class EssayReadPresenter extends DoExercisePresenter<List<TwoCouple<QuestionVersion,String>>> implements EssayReadContract.Presenter{
    public EssayReadPresenter(EssayReadContract.View view, Factory2 factory) {
        super(view, factory);
        view.setPresenter(this);
    }
}
