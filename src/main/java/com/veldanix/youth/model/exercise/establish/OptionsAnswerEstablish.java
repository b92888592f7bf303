/*
 * Records a choice question's answer as the keys of the options the student picked, in the order
 * given. The answer JSON is a two-element array of a type marker and an options bean, and both
 * hold the reference answer type.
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

public class OptionsAnswerEstablish extends AnswerEstablish<List<Option>> {
    public OptionsAnswerEstablish(Exercise exercise, QuestionVersionPage page) {
        super(exercise, page);
    }

    @Override
    protected List<SaveAnswer> build(List<Option> options) {
        SaveAnswer saveAnswer = new SaveAnswer();
        saveAnswer.setExerciesId(mExercise.getId());
        saveAnswer.setLessonId(mExercise.getLessonId());
        saveAnswer.setLevelId(mExercise.getLevelId());
        saveAnswer.setQuestionVersionId(mPage.getQuestionVersion().getId());
        saveAnswer.setQuestionType(mPage.getQuestionVersion().getQuestion().getQuestionType());
        saveAnswer.setSortNum(mPage.getSortIndex());

        OptionsAnswerBean optionsBean = new OptionsAnswerBean();
        optionsBean.set$type(mPage.getQuestionVersion().getReferenceAnswers().get$type());

        List<String> optionsData = new ArrayList<>();
        // setKeys is called on every pass with the same list, so the bean ends up holding the full
        // list. When no option is chosen the loop never runs, keys stays null, and Gson by default
        // leaves the keys field out of the JSON.
        for (Option option: options
             ) {
            optionsData.add(option.getKey());
            optionsBean.setKeys(optionsData);
        }

        List<Object> objectList = new ArrayList<>(2);
        TypeDto typeDto = new TypeDto();
        typeDto.set$type(mPage.getQuestionVersion().getReferenceAnswers().get$type());

        objectList.add(typeDto);
        objectList.add(optionsBean);

        Gson gson = new Gson();
        saveAnswer.setAnswer(gson.toJson(objectList));

        List<SaveAnswer> saveAnswers = new ArrayList<>();
        saveAnswers.add(saveAnswer);
        return saveAnswers;
    }

    /**
     * As an inner class, each instance is tied to an OptionsAnswerEstablish. Gson skips the
     * synthetic outer reference and writes only $type and keys, under those exact names.
     */
    class OptionsAnswerBean{
        private String $type;
        private List<String> keys;

        public String get$type() {
            return $type;
        }

        public void set$type(String $type) {
            this.$type = $type;
        }

        public List<String> getKeys() {
            return keys;
        }

        public void setKeys(List<String> keys) {
            this.keys = keys;
        }
    }
}
