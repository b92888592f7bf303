/*
 * Builds the answer task for reading comprehension. It pairs a converter and an establisher that
 * both work on the exercise's question page.
 */
package com.veldanix.youth.model.exercise.factory;

import com.veldanix.youth.model.TwoCouple;
import com.veldanix.youth.model.entity.Exercise;
import com.veldanix.youth.model.entity.exercise.QuestionVersion;
import com.veldanix.youth.model.entity.exercise.QuestionVersionPage;
import com.veldanix.youth.model.exercise.CommitAnswerTask;
import com.veldanix.youth.model.exercise.Factory2;
import com.veldanix.youth.model.exercise.convert.EssayReadAnswerConvert;
import com.veldanix.youth.model.exercise.establish.EssayReadAnswerEstablish;

import java.util.List;

/**
 * Reading comprehension (type 13): one saved answer a child question; the passage's sheet is built from theirs.
 */
public class EssayReadAnswerFactory extends Factory2 {
    public EssayReadAnswerFactory(Exercise exercise, QuestionVersionPage page) {
        super(exercise, page);
    }

    /**
     * The task is typed by a list of (child question, answer text) pairs, but it is returned as a
     * raw CommitAnswerTask, so callers lose that type argument.
     */
    @Override
    public CommitAnswerTask create() {
        return new CommitAnswerTask<List<TwoCouple<QuestionVersion, String>>>(new EssayReadAnswerConvert(page), new EssayReadAnswerEstablish(exercise, page));
    }
}
