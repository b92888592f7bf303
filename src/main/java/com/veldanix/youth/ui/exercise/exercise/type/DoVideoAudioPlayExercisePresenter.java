/*
 * Joins the generic presenter to the audio and video contract with a Void answer, and registers
 * itself with its view when constructed.
 */
package com.veldanix.youth.ui.exercise.exercise.type;

import com.veldanix.youth.model.exercise.Factory2;

public class DoVideoAudioPlayExercisePresenter extends DoExercisePresenter<Void> implements DoVideoAudioContract.Presenter {
    public DoVideoAudioPlayExercisePresenter(DoVideoAudioContract.View view, Factory2 factory) {
        super(view, factory);
        view.setPresenter(this);
    }
}
