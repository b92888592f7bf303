/*
 * Loads a lesson's wrong-question paper and the matching answer sheet, zipped into one pair. A
 * corrected flag fixed per instance picks which set the server returns; the public constructor
 * fixes it to false.
 */
package com.veldanix.youth.network.taskimp.exercise;

import com.veldanix.meten_base.net.GetRetrofit;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.TwoCouple;
import com.veldanix.youth.model.account.AccountManger;
import com.veldanix.youth.model.entity.exercise.ExercisePaper;
import com.veldanix.youth.model.entity.exercise.answer.ViewAnswerSheet;
import com.veldanix.youth.network.api.ExerciseApi;
import com.veldanix.youth.network.task.lesson.DoExercisePrepareTask;
import com.veldanix.youth.network.taskimp.ComposeTaskExecute;

import io.reactivex.Observable;

/**
 * The wrong questions of a lesson that are still to be corrected, as a paper with their answers.
 */
public class DoNeedCorrectExercisePrepareTaskImp extends ComposeTaskExecute<TwoCouple<ExercisePaper, ViewAnswerSheet>>
        implements DoExercisePrepareTask {

    private ExerciseApi mApi = GetRetrofit.getRetrofit().create(ExerciseApi.class);
    /**
     * Sent unchanged as the isCorrected argument of both requests, so the paper and the sheet
     * always ask for the same set.
     */
    private final boolean mIsCorrected;

    public DoNeedCorrectExercisePrepareTaskImp() {
        this(false);
    }

    /**
     * Package-private, so only classes in this package, such as the subclass that passes true, can
     * choose the flag.
     */
    DoNeedCorrectExercisePrepareTaskImp(boolean isCorrected) {
        mIsCorrected = isCorrected;
    }

    @Override
    public void get(int lessonId, OnResultListener<TwoCouple<ExercisePaper, ViewAnswerSheet>> listener) {
        int studentId = AccountManger.getUserId();
        // Both requests share lessonId, studentId and the flag. zip pairs their results, and a
        // failure of either fails the whole load.
        task(Observable.zip(data(mApi.getWrongPaper(lessonId, studentId, mIsCorrected)),
                data(mApi.getWrongAnswerSheet(lessonId, studentId, mIsCorrected)), TwoCouple::new), listener);
    }
}
