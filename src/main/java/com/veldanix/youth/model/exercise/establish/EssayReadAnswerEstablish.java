/*
 * Turns a list of sub-question and answer-text pairs into one save record per pair. Each record
 * takes its id and question type from the sub-question and uses the page's own question version as
 * its parent. Every record's answer is a JSON array of a type marker followed by a passage bean
 * that holds the student's text, and both carry the sub-question's reference answer type. An empty
 * input list gives an empty result.
 */
package com.veldanix.youth.model.exercise.establish;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.veldanix.youth.model.TwoCouple;
import com.veldanix.youth.model.entity.Exercise;
import com.veldanix.youth.model.entity.exercise.QuestionVersion;
import com.veldanix.youth.model.entity.exercise.QuestionVersionPage;
import com.veldanix.youth.model.entity.exercise.SaveAnswer;
import com.veldanix.youth.model.entity.exercise.TypeDto;
import com.veldanix.youth.model.exercise.AnswerEstablish;

import java.util.ArrayList;
import java.util.List;

public class EssayReadAnswerEstablish extends AnswerEstablish<List<TwoCouple<QuestionVersion, String>>> {
    public EssayReadAnswerEstablish(Exercise exercise, QuestionVersionPage page) {
        super(exercise, page);
    }

    @Override
    protected List<SaveAnswer> build(List<TwoCouple<QuestionVersion, String>> data) {
        List<SaveAnswer> saveAnswers = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            TwoCouple<QuestionVersion, String> couple = data.get(i);

            SaveAnswer saveAnswer = new SaveAnswer();
            saveAnswer.setExerciesId(mExercise.getId());
            saveAnswer.setLessonId(mExercise.getLessonId());
            saveAnswer.setLevelId(mExercise.getLevelId());
            saveAnswer.setQuestionVersionId(couple.valueA.getId());
            saveAnswer.setQuestionType(couple.valueA.getQuestion().getQuestionType());
            saveAnswer.setSortNum(mPage.getSortIndex());
            // Every record gets the page's sort index and parent id, so the sub-answers from one
            // page sit under the same parent question version.
            saveAnswer.setParentQuestionVersionId(mPage.getQuestionVersion().getId());


            List<Object> objectList = new ArrayList<>();

            List<String> objKey = new ArrayList<>();
            // TextUtils.isEmpty is true for both null and zero length, so a missing text is stored
            // as an empty string and keys always holds exactly one entry.
            if (TextUtils.isEmpty(couple.valueB)) {
                objKey.add("");
            } else {
                objKey.add(couple.valueB);
            }

            PassageAnswerBean passageAnswerBean = new PassageAnswerBean();
            passageAnswerBean.set$type(couple.valueA.getReferenceAnswers().get$type());
            passageAnswerBean.setKeys(objKey);

            TypeDto typeDto = new TypeDto();
            typeDto.set$type(couple.valueA.getReferenceAnswers().get$type());

            objectList.add(typeDto);
            objectList.add(passageAnswerBean);

            Gson gson = new Gson();
            saveAnswer.setAnswer(gson.toJson(objectList));
            saveAnswers.add(saveAnswer);
        }

        return saveAnswers;
    }

    /**
     * Gson serializes this bean by its field names, so the JSON keys are literally "$type" and
     * "keys"; renaming a field changes the saved payload.
     */
    public class PassageAnswerBean {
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
