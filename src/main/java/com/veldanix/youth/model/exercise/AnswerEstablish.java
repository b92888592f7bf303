/*
 * Abstract base that turns one kind of user input into the answer records to save. It keeps the
 * exercise and page the answers belong to for use by subclasses.
 */
package com.veldanix.youth.model.exercise;

import com.veldanix.youth.model.entity.Exercise;
import com.veldanix.youth.model.entity.exercise.QuestionVersionPage;
import com.veldanix.youth.model.entity.exercise.SaveAnswer;

import java.util.List;

public abstract class AnswerEstablish<T> {

    protected Exercise mExercise;
    protected QuestionVersionPage mPage;

    public AnswerEstablish(Exercise exercise, QuestionVersionPage page) {
        this.mExercise = exercise;
        this.mPage = page;
    }

    /**
     * Builds the answer records for input t; CommitAnswerTask sends the result straight to the
     * save request.
     */
    protected abstract List<SaveAnswer> build(T t);
}
