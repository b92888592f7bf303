/*
 * Saves a spelling page's answer as the student's Option list passed through unchanged, wrapped
 * with the reference answer's unordered flag and a success flag fixed to false. The answer JSON is
 * a type marker followed by that entity, which carries no type of its own.
 */
package com.veldanix.youth.model.exercise.establish;

import com.google.gson.Gson;
import com.veldanix.youth.model.entity.Exercise;
import com.veldanix.youth.model.entity.exercise.Option;
import com.veldanix.youth.model.entity.exercise.QuestionVersionPage;
import com.veldanix.youth.model.entity.exercise.SaveAnswer;
import com.veldanix.youth.model.entity.exercise.TypeDto;
import com.veldanix.youth.model.exercise.AnswerEstablish;

import java.util.ArrayList;
import java.util.List;

public class SpellAnswerEstablish extends AnswerEstablish<List<Option>> {
    public SpellAnswerEstablish(Exercise exercise, QuestionVersionPage page) {
        super(exercise, page);
    }

    @Override
    protected List<SaveAnswer> build(List<Option> data) {
        SaveAnswer saveAnswer = new SaveAnswer();
        saveAnswer.setExerciesId(mExercise.getId());
        saveAnswer.setLessonId(mExercise.getLessonId());
        saveAnswer.setLevelId(mExercise.getLevelId());
        saveAnswer.setQuestionVersionId(mPage.getQuestionVersion().getId());
        saveAnswer.setQuestionType(mPage.getQuestionVersion().getQuestion().getQuestionType());
        saveAnswer.setSortNum(mPage.getSortIndex());

        SpellEntity entity = new SpellEntity();
        // The flag is copied from the reference answers, so the saved value matches the question's
        // own setting.
        entity.setUnorderedAnswer(mPage.getQuestionVersion().getReferenceAnswers().isUnorderedAnswer());
        entity.setSuccess(false);
        // The caller's list is stored by reference, not copied, and is serialized in place when
        // toJson runs below, so it must not change before then. Its Option objects are written
        // whole, not reduced to keys as in the choice builder.
        entity.setKeys(data);

        List<Object> objectList = new ArrayList<>(2);
        TypeDto typeDto = new TypeDto();
        typeDto.set$type(mPage.getQuestionVersion().getReferenceAnswers().get$type());
        objectList.add(typeDto);
        objectList.add(entity);

        Gson gson = new Gson();
        saveAnswer.setAnswer(gson.toJson(objectList));
        List<SaveAnswer> saveAnswers = new ArrayList<>();
        saveAnswers.add(saveAnswer);
        return saveAnswers;
    }

    /**
     * JSON keys follow the field names, so the output holds isSuccess, isUnorderedAnswer and keys
     * as spelled. The boolean accessors use shorter names, but Gson ignores them.
     */
    static class SpellEntity {
        private boolean isSuccess;
        private boolean isUnorderedAnswer;
        private List<Option> keys;

        public boolean isUnorderedAnswer() {
            return isUnorderedAnswer;
        }

        public void setUnorderedAnswer(boolean unorderedAnswer) {
            isUnorderedAnswer = unorderedAnswer;
        }

        public boolean isSuccess() {
            return isSuccess;
        }

        public void setSuccess(boolean success) {
            isSuccess = success;
        }

        public List<Option> getKeys() {
            return keys;
        }

        public void setKeys(List<Option> keys) {
            this.keys = keys;
        }
    }
}
