package com.veldanix.youth.network.taskimp.exercise;

/**
 * The lessons whose wrong questions were corrected.
 */
public class GetWrongQuestionHistroyTask extends GetWrongQuestionBookTask {

    public GetWrongQuestionHistroyTask() {
        super(true);
    }
}
