/*
 * Builds an answer sheet for a matching question from the first saved record. The answer JSON is
 * parsed into the nested ConnectTemp shape, and each left/right key pair becomes a MatchingAnswer
 * on a new Answer along with the copied $type. The ids and result type are copied from the record
 * as they are.
 */
package com.veldanix.youth.model.exercise.convert;

import com.google.gson.Gson;
import com.veldanix.youth.model.entity.exercise.SaveAnswer;
import com.veldanix.youth.model.entity.exercise.answer.Answer;
import com.veldanix.youth.model.entity.exercise.answer.AnswerSheet;
import com.veldanix.youth.model.entity.exercise.answer.MatchingAnswer;
import com.veldanix.youth.model.exercise.AnswerSheetConvert;

import java.util.ArrayList;
import java.util.List;

public class MatchAnswerConvert implements AnswerSheetConvert {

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
        // The JSON must contain a matchingAnswers array; the loop below iterates it without a null
        // check.
        ConnectTemp temp = gson.fromJson(saveAnswer.getAnswer(), ConnectTemp.class);
        Answer answer = new Answer();
        answer.set$type(temp.get$type());
        List<MatchingAnswer> answers1 = new ArrayList<>();
        // Example: {"matchingAnswers":[{"leftKey":"A","rightKey":"1"}]} gives one MatchingAnswer
        // pairing A with 1, in the same order as the JSON.
        for (ConnectTemp.MatchingAnswersBean answersBean : temp.getMatchingAnswers()) {
            MatchingAnswer matchingAnswer = new MatchingAnswer();
            matchingAnswer.setLeftKey(answersBean.getLeftKey());
            matchingAnswer.setRightKey(answersBean.getRightKey());
            answers1.add(matchingAnswer);
        }
        answer.setMatchingAnswers(answers1);
        answerSheet.setAnswers(answer);
        return answerSheet;
    }

    /**
     * Shape used only for parsing. Gson fills it by field name, so $type and matchingAnswers must
     * match the JSON keys exactly.
     */
    static class ConnectTemp {

        private String $type;
        private List<MatchingAnswersBean> matchingAnswers;

        public String get$type() {
            return $type;
        }

        public void set$type(String $type) {
            this.$type = $type;
        }

        public List<MatchingAnswersBean> getMatchingAnswers() {
            return matchingAnswers;
        }

        public void setMatchingAnswers(List<MatchingAnswersBean> matchingAnswers) {
            this.matchingAnswers = matchingAnswers;
        }

        public static class MatchingAnswersBean {

            private String leftKey;
            private String rightKey;

            public String getLeftKey() {
                return leftKey;
            }

            public void setLeftKey(String leftKey) {
                this.leftKey = leftKey;
            }

            public String getRightKey() {
                return rightKey;
            }

            public void setRightKey(String rightKey) {
                this.rightKey = rightKey;
            }
        }
    }
}
