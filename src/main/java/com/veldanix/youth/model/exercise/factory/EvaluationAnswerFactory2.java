/*
 * Builds the answer task for speaking exercises, where an answer is a list of speech-evaluation
 * results.
 */
package com.veldanix.youth.model.exercise.factory;

import com.tencent.taisdk.TAIOralEvaluationRet;
import com.veldanix.youth.model.entity.Exercise;
import com.veldanix.youth.model.entity.exercise.QuestionVersionPage;
import com.veldanix.youth.model.exercise.CommitAnswerTask;
import com.veldanix.youth.model.exercise.Factory2;
import com.veldanix.youth.model.exercise.convert.NormalAnswerConvert;
import com.veldanix.youth.model.exercise.establish.EvaluationAnswerEstablish;

import java.util.List;

/**
 * Speaking (types 11, 16, 19, 20, 21): the evaluation scores of each recording, read back through ScoreData.
 */
public class EvaluationAnswerFactory2 extends Factory2 {
    public EvaluationAnswerFactory2(Exercise exercise, QuestionVersionPage page) {
        super(exercise, page);
    }

    /**
     * NormalAnswerConvert takes no page, while the establisher gets both the exercise and the
     * page. The generic argument List<TAIOralEvaluationRet> is lost in the raw return type.
     */
    @Override
    public CommitAnswerTask create() {
        return new CommitAnswerTask<List<TAIOralEvaluationRet>>(new NormalAnswerConvert(), new EvaluationAnswerEstablish(exercise, page));
    }
}
