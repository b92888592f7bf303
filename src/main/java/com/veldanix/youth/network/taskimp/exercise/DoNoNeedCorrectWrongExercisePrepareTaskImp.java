package com.veldanix.youth.network.taskimp.exercise;

/**
 * The wrong questions of a lesson that were corrected already (the history), to look over.
 */
public class DoNoNeedCorrectWrongExercisePrepareTaskImp extends DoNeedCorrectExercisePrepareTaskImp {

    public DoNoNeedCorrectWrongExercisePrepareTaskImp() {
        super(true);
    }
}
