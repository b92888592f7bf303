/*
 * Fills in the summary counts and accuracy text of a ViewAnswerSheet from its list of answered
 * sheets, changing the object in place; a null argument is ignored.
 */
package com.veldanix.youth.model.pager;

import com.veldanix.youth.model.entity.exercise.answer.AnswerSheet;
import com.veldanix.youth.model.entity.exercise.answer.ViewAnswerSheet;

public class AnswerSheetHelper {

    public static void calculate(ViewAnswerSheet viewAnswerSheet) {
        if (viewAnswerSheet == null) return;

        // With no answered sheets the final state is right 0, wrong 0 and accuracy "0", since the
        // later zero replaces the total count set first.
        if (viewAnswerSheet.getViewAnswerSheets() == null || viewAnswerSheet.getViewAnswerSheets().isEmpty()) {
            viewAnswerSheet.setWrongAnswerCount(viewAnswerSheet.getTotalQuestionCount());
            viewAnswerSheet.setRightAnswerCount(0);
            viewAnswerSheet.setWrongAnswerCount(0);
            viewAnswerSheet.setAccuracyPercent("0");
        } else {
            int answerCount = viewAnswerSheet.getViewAnswerSheets() == null ? 0 : viewAnswerSheet.getViewAnswerSheets().size();
            int rightCount = 0;
            for (AnswerSheet sheet : viewAnswerSheet.getViewAnswerSheets()) {
                //==1表示正确
                if (sheet.getResultType() == 1) {
                    rightCount++;
                }
            }
            viewAnswerSheet.setRightAnswerCount(rightCount);
            viewAnswerSheet.setWrongAnswerCount(answerCount - rightCount);
            // Example: 3 of 4 sheets with result type 1 gives 3f / 4 * 100 = 75.0, stored as the
            // text "75.0". The list is non-empty in this branch, so answerCount is never zero
            // here.
            float percent = ((float) viewAnswerSheet.getRightAnswerCount()) / answerCount * 100;
            String percentStr = String.valueOf(percent);
            viewAnswerSheet.setAccuracyPercent(percentStr);
        }
    }
}
