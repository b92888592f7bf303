/*
 * Builds an answer sheet for choice-style questions from the first saved record. The answer JSON
 * is parsed into TempAnswer with a lenient Gson that uses GsonScoreAdapter for Score entries. Its
 * key strings become Option objects, and its score data and $type are copied onto a new Answer.
 * EssayReadAnswerConvert calls this once for each child record.
 */
package com.veldanix.youth.model.exercise.convert;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.veldanix.youth.model.GsonScoreAdapter;
import com.veldanix.youth.model.entity.exercise.Option;
import com.veldanix.youth.model.entity.exercise.SaveAnswer;
import com.veldanix.youth.model.entity.exercise.answer.Answer;
import com.veldanix.youth.model.entity.exercise.answer.AnswerSheet;
import com.veldanix.youth.model.entity.exercise.answer.Score;
import com.veldanix.youth.model.exercise.AnswerSheetConvert;

import java.util.ArrayList;
import java.util.List;

public class NormalAnswerConvert implements AnswerSheetConvert {


    /**
     * Built once for each converter and reused across calls. Lenient parsing accepts JSON that
     * strict mode would reject.
     */
    private Gson mAnswerGson = new GsonBuilder()
            .setLenient()
            .registerTypeAdapter(Score.class, new GsonScoreAdapter())
            .create();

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
        TempAnswer tempAnswer = mAnswerGson.fromJson(saveAnswer.getAnswer(), TempAnswer.class);
        Answer answer = new Answer();
        answer.set$type(tempAnswer.get$type());
        // The score list is copied by reference and may be null.
        answer.setScoreData(tempAnswer.ScoreData);
        // Without keys in the JSON the Answer's keys stay unset. For example, ["A","C"] gives two
        // Options with only their key set.
        if (tempAnswer.getKeys() != null) {
            List<Option> keys = new ArrayList<>(tempAnswer.getKeys().size());
            for (String str : tempAnswer.getKeys()) {
                Option option = new Option();
                option.setKey(str);
                keys.add(option);
            }
            answer.setKeys(keys);
        }
        answerSheet.setAnswers(answer);
        return answerSheet;
    }


    static class TempAnswer {
        private String $type;
        private List<String> keys;
        /**
         * The capitalised name must match the JSON key "ScoreData", since Gson maps by field name.
         */
        private List<Score> ScoreData;

        public String get$type() {
            return $type;
        }

        public void set$type(String mType) {
            this.$type = mType;
        }

        public List<String> getKeys() {
            return keys;
        }

        public void setKeys(List<String> keys) {
            this.keys = keys;
        }

        public List<Score> getScoreData() {
            return ScoreData;
        }

        public void setScoreData(List<Score> ScoreData) {
            this.ScoreData = ScoreData;
        }
    }

}
