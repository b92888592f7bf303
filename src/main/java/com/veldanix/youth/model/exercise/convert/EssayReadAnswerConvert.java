/*
 * Combines several saved answers into one parent sheet for a reading question. Each record goes
 * through NormalAnswerConvert by itself, and the parent records the children, the page's question
 * version and sort index, and an overall result taken from how many children are right.
 */
package com.veldanix.youth.model.exercise.convert;

import com.veldanix.youth.model.entity.exercise.QuestionVersionPage;
import com.veldanix.youth.model.entity.exercise.SaveAnswer;
import com.veldanix.youth.model.entity.exercise.answer.AnswerSheet;
import com.veldanix.youth.model.exercise.AnswerSheetConvert;

import java.util.ArrayList;
import java.util.List;

public class EssayReadAnswerConvert implements AnswerSheetConvert {


    private NormalAnswerConvert mNormalAnswerConvert;

    private QuestionVersionPage page;
    /**
     * Reused one-element list for passing single records to NormalAnswerConvert. Because it is
     * shared, calls to convert on the same instance must not overlap.
     */
    private List<SaveAnswer> temp = new ArrayList<>(1);

    public EssayReadAnswerConvert(QuestionVersionPage page) {
        this.page = page;
        mNormalAnswerConvert = new NormalAnswerConvert();
    }

    @Override
    public AnswerSheet convert(List<SaveAnswer> answers) {
        // answers must be non-null; an empty list ends with rightCount 0 equal to size 0, so the
        // result type is 1.
        List<AnswerSheet> childrenViewAnswer = new ArrayList<>(answers.size());
        int rightCount = 0;
        for (int i = 0, size = answers.size(); i < size; i++) {
            temp.clear();
            temp.add(answers.get(i));
            // The single-element list is never empty, so the child sheet is non-null.
            AnswerSheet answerSheet = mNormalAnswerConvert.convert(temp);
            childrenViewAnswer.add(answerSheet);
            if (answerSheet.getResultType() == 1) {
                rightCount++;
            }
        }
        AnswerSheet answerSheet = new AnswerSheet();
        answerSheet.setChildrenViewAnswer(childrenViewAnswer);
        answerSheet.setQuestionVersionId(page.getQuestionVersion().getId());
        answerSheet.setSortNum(page.getSortIndex());
        // 1: all right, 2: none right, 3: partly right
        if (rightCount == answers.size()) {
            answerSheet.setResultType(1);
        } else if (rightCount == 0) {
            answerSheet.setResultType(2);
        } else {
            answerSheet.setResultType(3);
        }
        return answerSheet;
    }
}
