/*
 * Builds the answer task for audio and video study pages, which carry no answer value.
 */
package com.veldanix.youth.model.exercise.factory;

import com.veldanix.youth.model.entity.Exercise;
import com.veldanix.youth.model.entity.exercise.QuestionVersionPage;
import com.veldanix.youth.model.exercise.CommitAnswerTask;
import com.veldanix.youth.model.exercise.Factory2;
import com.veldanix.youth.model.exercise.convert.NormalAnswerConvert;
import com.veldanix.youth.model.exercise.establish.DefaultAnswerEstablish;

/**
 * Audio and video study (types 23, 24): nothing to answer; an empty ScoreData marks the page done.
 */
public class VideoAudioAnswerFactory extends Factory2 {
    public VideoAudioAnswerFactory(Exercise exercise, QuestionVersionPage page) {
        super(exercise, page);
    }

    /**
     * The task is typed Void, so no answer content flows through it. DefaultAnswerEstablish gets
     * the exercise and page to record the page.
     */
    @Override
    public CommitAnswerTask create() {
        return new CommitAnswerTask<Void>(new NormalAnswerConvert(), new DefaultAnswerEstablish(exercise, page));
    }
}
