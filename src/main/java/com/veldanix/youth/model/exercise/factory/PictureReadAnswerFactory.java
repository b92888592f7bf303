/*
 * Builds the answer task for picture word choice, where an answer is a list of options.
 */
package com.veldanix.youth.model.exercise.factory;

import com.veldanix.youth.model.entity.Exercise;
import com.veldanix.youth.model.entity.exercise.Option;
import com.veldanix.youth.model.entity.exercise.QuestionVersionPage;
import com.veldanix.youth.model.exercise.CommitAnswerTask;
import com.veldanix.youth.model.exercise.Factory2;
import com.veldanix.youth.model.exercise.convert.NormalAnswerConvert;
import com.veldanix.youth.model.exercise.establish.OptionsAnswerEstablish;

import java.util.List;

/**
 * Picture word choice (type 10): the chosen option's key is saved, and keys come back as options.
 */
public class PictureReadAnswerFactory extends Factory2 {
    public PictureReadAnswerFactory(Exercise exercise, QuestionVersionPage page) {
        super(exercise, page);
    }

    /**
     * This is identical to ListenerAnswerFactory.create, so the two exercise types save and
     * restore answers the same way.
     */
    @Override
    public CommitAnswerTask create() {
        return new CommitAnswerTask<List<Option>>(new NormalAnswerConvert(), new OptionsAnswerEstablish(exercise, page));
    }
}
