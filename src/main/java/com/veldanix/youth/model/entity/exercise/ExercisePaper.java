package com.veldanix.youth.model.entity.exercise;

import com.veldanix.youth.model.ExerciseStatus;

/**
 * The paper of an exercise. exerciesStatus is an ExerciseStatus value: a finished paper is
 * submitted and can only be looked over.
 */
public class ExercisePaper {
    private int exerciesStatus;
    private TestPaperVersion testPaperVersion;

    public TestPaperVersion getTestPaperVersion() {
        return testPaperVersion;
    }

    public static boolean isComplete(ExercisePaper paper) {
        return paper.exerciesStatus == ExerciseStatus.FINISH.value();
    }

    public static boolean isCanDo(ExercisePaper paper) {
        return !isComplete(paper);
    }
}
