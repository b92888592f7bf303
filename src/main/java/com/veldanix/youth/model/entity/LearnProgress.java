/*
 * Counts of the student's exercises and class times, each as a total and the part finished;
 * read-only, filled from server data.
 */
package com.veldanix.youth.model.entity;

public class LearnProgress {
    private int exerciesTotal;
    private int exerciesFinish;
    private int classTimeTotal;
    private int classTimeFinish;

    public int getExerciesTotal() {
        return exerciesTotal;
    }

    public int getExerciesFinish() {
        return exerciesFinish;
    }

    public int getClassTimeTotal() {
        return classTimeTotal;
    }

    public int getClassTimeFinish() {
        return classTimeFinish;
    }
}
