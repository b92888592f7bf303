/*
 * Builds one save record for a fill-in-the-blank page by pairing each blank key from the reference
 * answers with the student's text at the same position. The answer JSON is a one-element array
 * holding an entity with the reference answer type, the unordered-answer flag copied from the
 * reference, and the list of key/value options. Unlike the sibling builders, no separate type
 * marker comes before it.
 */
package com.veldanix.youth.model.exercise.establish;

import com.google.gson.Gson;
import com.veldanix.youth.model.entity.Exercise;
import com.veldanix.youth.model.entity.exercise.Option;
import com.veldanix.youth.model.entity.exercise.QuestionVersion;
import com.veldanix.youth.model.entity.exercise.QuestionVersionPage;
import com.veldanix.youth.model.entity.exercise.SaveAnswer;
import com.veldanix.youth.model.exercise.AnswerEstablish;

import java.util.ArrayList;
import java.util.List;

public class FillBlankAnswerEstablish extends AnswerEstablish<List<String>> {
    public FillBlankAnswerEstablish(Exercise exercise, QuestionVersionPage page) {
        super(exercise, page);
    }

    @Override
    protected List<SaveAnswer> build(List<String> data) {
        SaveAnswer saveAnswer = new SaveAnswer();

        QuestionVersion version = mPage.getQuestionVersion();
        saveAnswer.setExerciesId(mExercise.getId());
        saveAnswer.setLessonId(mExercise.getLessonId());
        saveAnswer.setLevelId(mExercise.getLevelId());
        saveAnswer.setQuestionVersionId(version.getId());
        saveAnswer.setQuestionType(version.getQuestion().getQuestionType());
        saveAnswer.setSortNum(mPage.getSortIndex());


        List<Object> objectList = new ArrayList<>(1);
        AnswerEntity answer = new AnswerEntity();

        answer.set$type(mPage.getQuestionVersion().getReferenceAnswers().get$type());

        answer.setIsUnorderedAnswer(mPage.getQuestionVersion().getReferenceAnswers().isUnorderedAnswer());

        List<Option> answerKeys = new ArrayList<>();

        // The loop follows the reference keys, not the input, so the output always has one option
        // per blank. With keys k1, k2, k3 and data ["cat"], the result is k1="cat", k2="", k3="".
        // Input entries past the last key are dropped.
        for (int i = 0; i < mPage.getQuestionVersion().getReferenceAnswers().getKeys().size(); i++) {
            // The keys come back untyped and are cast to Option, so the reference answers for this
            // question type must hold Option objects or the cast throws.
            Option option = (Option) mPage.getQuestionVersion().getReferenceAnswers().getKeys().get(i);
            String value = "";

            //填入值
            if (i < data.size()) {
                value = data.get(i);
            }

            Option answerOption = new Option();
            answerOption.setKey(option.getKey());
            answerOption.setValue(value);

            answerKeys.add(answerOption);
        }

        answer.setKeys(answerKeys);

        objectList.add(answer);

        Gson gson = new Gson();
        saveAnswer.setAnswer(gson.toJson(objectList));
        List<SaveAnswer> saveAnswers = new ArrayList<>();
        saveAnswers.add(saveAnswer);
        return saveAnswers;
    }

    /**
     * Gson writes the field names as JSON keys, so the payload contains isSuccess and
     * isUnorderedAnswer exactly as named. isSuccess is never set here and stays false.
     */
    static class AnswerEntity {
        private String $type;
        private boolean isSuccess;
        private boolean isUnorderedAnswer;
        private List<Option> keys;

        public String get$type() {
            return $type;
        }

        public void set$type(String $type) {
            this.$type = $type;
        }

        public boolean isIsUnorderedAnswer() {
            return isUnorderedAnswer;
        }

        public void setIsUnorderedAnswer(boolean isUnorderedAnswer) {
            this.isUnorderedAnswer = isUnorderedAnswer;
        }

        public boolean isIsSuccess() {
            return isSuccess;
        }

        public void setIsSuccess(boolean isSuccess) {
            this.isSuccess = isSuccess;
        }

        public List<Option> getKeys() {
            return keys;
        }

        public void setKeys(List<Option> keys) {
            this.keys = keys;
        }
    }
}
