/*
 * Builds the single answer record saved for a page whose question takes no student input, filling
 * identifiers from the exercise and from the page's question version. The answer text is a Gson
 * JSON array of two elements: the page's reference answers as loaded, then a score object whose
 * score data is a one-entry list of strings. The student id comes from the current account's user
 * info.
 */
package com.veldanix.youth.model.exercise.establish;

import com.google.gson.Gson;
import com.veldanix.youth.model.account.AccountManger;
import com.veldanix.youth.model.entity.Exercise;
import com.veldanix.youth.model.entity.exercise.QuestionVersion;
import com.veldanix.youth.model.entity.exercise.QuestionVersionPage;
import com.veldanix.youth.model.entity.exercise.SaveAnswer;
import com.veldanix.youth.model.entity.exercise.ScoreDto;
import com.veldanix.youth.model.exercise.AnswerEstablish;

import java.util.ArrayList;
import java.util.List;

public class DefaultAnswerEstablish extends AnswerEstablish<Void> {
    public DefaultAnswerEstablish(Exercise exercise, QuestionVersionPage page) {
        super(exercise, page);
    }

    @Override
    protected List<SaveAnswer> build(Void answer) {
        SaveAnswer saveAnswer = new SaveAnswer();

        QuestionVersion version = mPage.getQuestionVersion();
        saveAnswer.setExerciesId(mExercise.getId());
        saveAnswer.setLessonId(mExercise.getLessonId());
        saveAnswer.setLevelId(mExercise.getLevelId());
        saveAnswer.setQuestionVersionId(version.getId());
        saveAnswer.setQuestionType(version.getQuestion().getQuestionType());
        saveAnswer.setSortNum(mPage.getSortIndex());

        // The array order is fixed: reference answers at position 0, the score object at position
        // 1. Gson writes each element using its runtime class.
        List<Object> objectList = new ArrayList<>(2);

        objectList.add(mPage.getQuestionVersion().getReferenceAnswers());
        ScoreDto scoreDto = new ScoreDto();
        List<String> voiceUrls = new ArrayList<>();
        voiceUrls.add("");
        scoreDto.setScoreData(voiceUrls);
        objectList.add(scoreDto);

        Gson gson = new Gson();
        saveAnswer.setAnswer(gson.toJson(objectList));

        saveAnswer.setStudentId(AccountManger.getUserInfo().getId());

        List<SaveAnswer> saveAnswers = new ArrayList<>();
        saveAnswers.add(saveAnswer);
        return saveAnswers;
    }
}
