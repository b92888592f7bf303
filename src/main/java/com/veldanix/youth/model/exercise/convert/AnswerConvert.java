/*
 * Builds an answer sheet from the first saved record only. It copies the record's ids and result
 * type, then parses its answer JSON straight into an Answer.
 */
package com.veldanix.youth.model.exercise.convert;

import com.google.gson.Gson;
import com.veldanix.youth.model.entity.exercise.SaveAnswer;
import com.veldanix.youth.model.entity.exercise.answer.Answer;
import com.veldanix.youth.model.entity.exercise.answer.AnswerSheet;
import com.veldanix.youth.model.exercise.AnswerSheetConvert;

import java.util.List;

public class AnswerConvert implements AnswerSheetConvert {

    @Override
    public AnswerSheet convert(List<SaveAnswer> answers) {
        // Null or empty input gives null instead of a sheet.
        if (answers == null || answers.isEmpty())
            return null;
        SaveAnswer saveAnswer = answers.get(0);
        AnswerSheet answerSheet = new AnswerSheet();
        answerSheet.setId(saveAnswer.getId());
        answerSheet.setSortNum(saveAnswer.getSortNum());
        answerSheet.setQuestionType(saveAnswer.getQuestionType());
        answerSheet.setResultType(saveAnswer.getResultType());
        answerSheet.setExerciesId(saveAnswer.getExerciesId());
        answerSheet.setQuestionVersionId(saveAnswer.getQuestionVersionId());
        Gson gson = new Gson();
        // Default Gson maps the JSON fields onto Answer by field name; a null JSON string yields a
        // null Answer.
        Answer answer = gson.fromJson(saveAnswer.getAnswer(), Answer.class);
        answerSheet.setAnswers(answer);
        return answerSheet;
    }
}
