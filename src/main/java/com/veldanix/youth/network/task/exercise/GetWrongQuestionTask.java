/*
 * Contract for listing the lessons that have wrong questions; it takes no isCorrected flag,
 * although ExerciseApi.getWrongQuestion needs one.
 */
package com.veldanix.youth.network.task.exercise;

import com.veldanix.meten_base.net.BaseTask;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.entity.exercise.WrongQuestion;

import java.util.List;

/**
 * The lessons that hold wrong questions.
 */
public interface GetWrongQuestionTask extends BaseTask {

    void get(OnResultListener<List<WrongQuestion>> listener);
}
