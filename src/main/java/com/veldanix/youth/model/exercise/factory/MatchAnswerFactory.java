/*
 * Builds the answer task for matching, where an answer is a list of option pairs, one pair for
 * each line drawn.
 */
package com.veldanix.youth.model.exercise.factory;

import com.veldanix.youth.model.TwoCouple;
import com.veldanix.youth.model.entity.Exercise;
import com.veldanix.youth.model.entity.exercise.Option;
import com.veldanix.youth.model.entity.exercise.QuestionVersionPage;
import com.veldanix.youth.model.exercise.CommitAnswerTask;
import com.veldanix.youth.model.exercise.Factory2;
import com.veldanix.youth.model.exercise.convert.MatchAnswerConvert;
import com.veldanix.youth.model.exercise.establish.MatchAnswerEstablish;

import java.util.List;

/**
 * Matching (type 17): the left and right keys of each drawn line.
 */
public class MatchAnswerFactory extends Factory2 {
    public MatchAnswerFactory(Exercise exercise, QuestionVersionPage page) {
        super(exercise, page);
    }

    /**
     * Each TwoCouple holds the left and right Option. MatchAnswerConvert and MatchAnswerEstablish
     * are both specific to this shape.
     */
    @Override
    public CommitAnswerTask create() {
        return new CommitAnswerTask<List<TwoCouple<Option, Option>>>(new MatchAnswerConvert(), new MatchAnswerEstablish(exercise, page));
    }
}
