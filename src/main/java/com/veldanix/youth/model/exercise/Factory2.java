/*
 * Creates a commit task for an exercise and page that are fixed when the factory is constructed.
 */
package com.veldanix.youth.model.exercise;

import com.veldanix.youth.model.entity.Exercise;
import com.veldanix.youth.model.entity.exercise.QuestionVersionPage;

public abstract class Factory2 {
    protected Exercise exercise;
    protected QuestionVersionPage page;

    public Factory2(Exercise exercise, QuestionVersionPage page) {
        this.exercise = exercise;
        this.page = page;
    }

    public abstract CommitAnswerTask create();
}
