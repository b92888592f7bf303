/*
 * Lists the lessons that have wrong questions for the signed-in student, filtered by a corrected
 * flag fixed at construction. The public constructor picks false; a subclass passing true asks for
 * the corrected ones.
 */
package com.veldanix.youth.network.taskimp.exercise;

import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.meten_base.net.SingleTaskExecute;
import com.veldanix.youth.model.account.AccountManger;
import com.veldanix.youth.model.entity.exercise.WrongQuestion;
import com.veldanix.youth.network.api.ExerciseApi;
import com.veldanix.youth.network.task.exercise.GetWrongQuestionTask;

import java.util.List;

/**
 * The lessons with wrong questions still to be corrected.
 */
public class GetWrongQuestionBookTask extends SingleTaskExecute<ExerciseApi, List<WrongQuestion>> implements GetWrongQuestionTask {

    private final boolean mIsCorrected;

    public GetWrongQuestionBookTask() {
        this(false);
    }

    /**
     * Package-private, so the flag can only be set from this package.
     */
    GetWrongQuestionBookTask(boolean isCorrected) {
        super(ExerciseApi.class);
        mIsCorrected = isCorrected;
    }

    @Override
    public void get(OnResultListener<List<WrongQuestion>> listener) {
        // The user id is read on each call, not stored in the task.
        task(getService().getWrongQuestion(AccountManger.getUserId(), mIsCorrected), listener);
    }
}
