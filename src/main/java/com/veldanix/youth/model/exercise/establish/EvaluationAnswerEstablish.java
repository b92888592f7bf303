/*
 * Packs one or more pronunciation evaluation results into a single save record for the page's
 * question version. Each result becomes a Score that carries its accuracy, fluency, completion,
 * suggested score, audio URL and session id, plus a per-word list of timings and match tags. The
 * answer JSON is an array of the page's reference answers followed by a score DTO that holds these
 * scores and the reference answer type. The student id is taken from the current account.
 */
package com.veldanix.youth.model.exercise.establish;

import com.google.gson.Gson;
import com.veldanix.youth.model.account.AccountManger;
import com.veldanix.youth.model.entity.Exercise;
import com.veldanix.youth.model.entity.exercise.QuestionVersion;
import com.veldanix.youth.model.entity.exercise.QuestionVersionPage;
import com.veldanix.youth.model.entity.exercise.SaveAnswer;
import com.veldanix.youth.model.entity.exercise.ScoreDto2;
import com.veldanix.youth.model.entity.exercise.answer.Score;
import com.veldanix.youth.model.entity.exercise.answer.Word;
import com.veldanix.youth.model.exercise.AnswerEstablish;
import com.tencent.taisdk.TAIOralEvaluationRet;
import com.tencent.taisdk.TAIOralEvaluationWord;

import java.util.ArrayList;
import java.util.List;

public class EvaluationAnswerEstablish extends AnswerEstablish<List<TAIOralEvaluationRet>> {
    public EvaluationAnswerEstablish(Exercise exercise, QuestionVersionPage page) {
        super(exercise, page);
    }

    @Override
    protected List<SaveAnswer> build(List<TAIOralEvaluationRet> rets) {
        SaveAnswer saveAnswer = new SaveAnswer();
        QuestionVersion version = mPage.getQuestionVersion();
        saveAnswer.setExerciesId(mExercise.getId());
        saveAnswer.setLessonId(mExercise.getLessonId());
        saveAnswer.setLevelId(mExercise.getLevelId());
        saveAnswer.setQuestionVersionId(version.getId());
        saveAnswer.setQuestionType(version.getQuestion().getQuestionType());
        saveAnswer.setSortNum(mPage.getSortIndex());

        // The element order is fixed: reference answers at 0, the score DTO at 1.
        List<Object> objectList = new ArrayList<>();
        // step 1
        objectList.add(mPage.getQuestionVersion().getReferenceAnswers());
        // step 2
        List<Score> scores = new ArrayList<>();
        for (int i = 0; i < rets.size(); i++) {
            TAIOralEvaluationRet ret = rets.get(i);

            Score score = new Score();
            // The index is the result's position in the input list, so the first result gets 0 and
            // the third gets 2; reordering the input changes which index each score is saved
            // under.
            score.setIndex(i);
            score.setPronAccuracy(ret.pronAccuracy);
            score.setPronFluency(ret.pronFluency);
            score.setVoiceUrl(ret.audioUrl);
            score.setPronCompletion(ret.pronCompletion);
            score.setSessionId(ret.sessionId);
            score.setScore(ret.suggestedScore);

            List<Word> tempWords = new ArrayList<>();
            // The words keep the order they have in the result, and each one is copied field by
            // field into the app's own Word entity.
            for (TAIOralEvaluationWord item : ret.words) {
                Word word = new Word();
                word.setPronAccuracy(item.pronAccuracy);
                word.setWord(item.word);
                word.setPronFluency(item.pronFluency);
                word.setMatchTag(item.matchTag);
                word.setEndTime(item.endTime);
                word.setBeginTime(item.beginTime);

                tempWords.add(word);
            }
            score.setWords(tempWords);
            scores.add(score);
        }

        // With an empty result list the DTO is still written, with an empty score data array.
        ScoreDto2 newScoreDto = new ScoreDto2();
        newScoreDto.set$type(mPage.getQuestionVersion().getReferenceAnswers().get$type());
        newScoreDto.setScoreData(scores);
        objectList.add(newScoreDto);


        Gson gson = new Gson();
        saveAnswer.setAnswer(gson.toJson(objectList));


        saveAnswer.setStudentId(AccountManger.getUserInfo().getId());


        List<SaveAnswer> saveAnswers = new ArrayList<>();
        saveAnswers.add(saveAnswer);
        return saveAnswers;
    }
}
