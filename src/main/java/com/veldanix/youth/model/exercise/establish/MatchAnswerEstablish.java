/*
 * Converts the pairs a student linked on a matching page into one save record. Each pair of
 * options becomes a left-key/right-key entry, kept in input order, inside a link bean tagged with
 * the reference answer type. The answer JSON is a two-element array: a type marker, then the link
 * bean. Only the options' keys are read; nothing else from the options reaches the payload.
 */
package com.veldanix.youth.model.exercise.establish;

import com.google.gson.Gson;
import com.veldanix.youth.model.TwoCouple;
import com.veldanix.youth.model.entity.Exercise;
import com.veldanix.youth.model.entity.exercise.Option;
import com.veldanix.youth.model.entity.exercise.QuestionVersionPage;
import com.veldanix.youth.model.entity.exercise.SaveAnswer;
import com.veldanix.youth.model.entity.exercise.TypeDto;
import com.veldanix.youth.model.exercise.AnswerEstablish;

import java.util.ArrayList;
import java.util.List;

public class MatchAnswerEstablish extends AnswerEstablish<List<TwoCouple<Option, Option> >> {
    public MatchAnswerEstablish(Exercise exercise, QuestionVersionPage page) {
        super(exercise, page);
    }

    @Override
    protected List<SaveAnswer> build(List<TwoCouple<Option, Option> > choiceIds) {
        SaveAnswer saveAnswer = new SaveAnswer();
        saveAnswer.setExerciesId(mExercise.getId());
        saveAnswer.setLessonId(mExercise.getLessonId());
        saveAnswer.setLevelId(mExercise.getLevelId());
        saveAnswer.setQuestionVersionId(mPage.getQuestionVersion().getId());
        saveAnswer.setQuestionType(mPage.getQuestionVersion().getQuestion().getQuestionType());
        saveAnswer.setSortNum(mPage.getSortIndex());

        List<Object> objectList = new ArrayList<>(2);
        LinkAnswerBean linkAnswer = new LinkAnswerBean();
        linkAnswer.set$type(mPage.getQuestionVersion().getReferenceAnswers().get$type());
        // The list is presized to the pair count because exactly one entry is produced per pair.
        // An empty input gives an empty matchingAnswers array rather than a missing one.
        List<LinkAnswerBean.MatchingAnswerBean> matches = new ArrayList<>(choiceIds.size());
        for (TwoCouple<Option, Option> couple: choiceIds) {
            LinkAnswerBean.MatchingAnswerBean match = new LinkAnswerBean.MatchingAnswerBean();
            // valueA is always taken as the left side and valueB as the right, so pairs must be
            // built in that orientation; swapping them swaps the keys in the saved answer.
            match.setLeftKey(couple.valueA.getKey());
            match.setRightKey(couple.valueB.getKey());
            matches.add(match);
        }
        linkAnswer.setMatchingAnswers(matches);

        TypeDto typeDto = new TypeDto();
        typeDto.set$type(mPage.getQuestionVersion().getReferenceAnswers().get$type());
        objectList.add(typeDto);
        objectList.add(linkAnswer);

        Gson gson = new Gson();
        saveAnswer.setAnswer(gson.toJson(objectList));

        List<SaveAnswer> saveAnswers = new ArrayList<>(1);
        saveAnswers.add(saveAnswer);
        return saveAnswers;
    }

    /**
     * Gson uses the field names as JSON keys, so $type and matchingAnswers appear verbatim. The
     * getters and setters are not consulted during serialization.
     */
    public static class LinkAnswerBean {

        private String $type;
        private List<MatchingAnswerBean> matchingAnswers;

        public String get$type() {
            return $type;
        }

        public void set$type(String $type) {
            this.$type = $type;
        }

        public List<MatchingAnswerBean> getMatchingAnswers() {
            return matchingAnswers;
        }

        public void setMatchingAnswers(List<MatchingAnswerBean> matchingAnswers) {
            this.matchingAnswers = matchingAnswers;
        }

        /**
         * Holds one link: the key of the left option and the key of the right option, written as
         * leftKey and rightKey.
         */
        static class MatchingAnswerBean {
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
