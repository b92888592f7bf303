/*
 * Pages through the student's exercises whose status is FINISH. All request building is inherited
 * from ExercisePageTask.
 */
package com.veldanix.youth.network.taskimp.exercise;

import com.veldanix.youth.model.ExerciseStatus;
import com.veldanix.youth.network.task.exercise.GetExerciseTask;

public class GetCompleteExerciseTask extends ExercisePageTask implements GetExerciseTask {

    public GetCompleteExerciseTask() {
        super(ExerciseStatus.FINISH.value());
    }
}
