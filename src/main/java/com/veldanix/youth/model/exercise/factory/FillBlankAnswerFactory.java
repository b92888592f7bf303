package com.veldanix.youth.model.exercise.factory;

import com.veldanix.youth.model.entity.Exercise;
import com.veldanix.youth.model.entity.exercise.QuestionVersionPage;
import com.veldanix.youth.model.exercise.CommitAnswerTask;
import com.veldanix.youth.model.exercise.Factory2;
import com.veldanix.youth.model.exercise.convert.AnswerConvert;
import com.veldanix.youth.model.exercise.establish.FillBlankAnswerEstablish;

import java.util.List;

/**
 * Cloze (types 14 and 18): one typed text a blank, saved as the blank's key with that text as value.
 */
public class FillBlankAnswerFactory extends Factory2 {
    public FillBlankAnswerFactory(Exercise exercise, QuestionVersionPage page) {
        super(exercise, page);
    }

    @Override
    public CommitAnswerTask create() {
        return new CommitAnswerTask<List<String>>(new AnswerConvert(), new FillBlankAnswerEstablish(exercise, page));
    }
}
