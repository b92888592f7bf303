/*
 * Pages through exercises that are PENDING or DOING by passing the sum of both status values to
 * the shared paging request.
 */
package com.veldanix.youth.network.taskimp.exercise;

import com.veldanix.youth.model.ExerciseStatus;
import com.veldanix.youth.network.task.exercise.GetExerciseTask;

public class GetUnCompleteExerciseTaskImp extends ExercisePageTask implements GetExerciseTask {

    public GetUnCompleteExerciseTaskImp() {
        super(ExerciseStatus.PENDING.value() + ExerciseStatus.DOING.value());
    }
}
