package com.veldanix.youth.model.exercise.factory;

import com.veldanix.youth.model.entity.Exercise;
import com.veldanix.youth.model.entity.exercise.Option;
import com.veldanix.youth.model.entity.exercise.QuestionVersionPage;
import com.veldanix.youth.model.exercise.CommitAnswerTask;
import com.veldanix.youth.model.exercise.Factory2;
import com.veldanix.youth.model.exercise.convert.AnswerConvert;
import com.veldanix.youth.model.exercise.establish.SpellAnswerEstablish;

import java.util.List;

/**
 * Word ordering (type 12): the options in the learner's order are saved whole, so the screen can join their values.
 */
public class VocabularyAnswerFactory extends Factory2 {
    public VocabularyAnswerFactory(Exercise exercise, QuestionVersionPage page) {
        super(exercise, page);
    }

    @Override
    public CommitAnswerTask create() {
        return new CommitAnswerTask<List<Option>>(new AnswerConvert(), new SpellAnswerEstablish(exercise, page));
    }
}
