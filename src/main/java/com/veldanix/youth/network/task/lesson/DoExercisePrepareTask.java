package com.veldanix.youth.network.task.lesson;

import com.veldanix.meten_base.net.BaseTask;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.youth.model.TwoCouple;
import com.veldanix.youth.model.entity.exercise.ExercisePaper;
import com.veldanix.youth.model.entity.exercise.answer.ViewAnswerSheet;

/**
 * A paper (valueA) with the answers saved to it (valueB).
 */
public interface DoExercisePrepareTask extends BaseTask {

    void get(int id, OnResultListener<TwoCouple<ExercisePaper, ViewAnswerSheet>> listener);
}
