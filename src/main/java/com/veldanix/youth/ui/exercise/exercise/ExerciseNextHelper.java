/*
 * Steps through the questions of one exercise paper in order, handing each question with its saved
 * answer sheet, if any, to a listener, and signalling completion once past the end. setDate must
 * run first to fill the question list and answer sheets. Then being, begin or beginFirst picks the
 * starting question, and doNext advances one question at a time. The index field is the cursor
 * that all of these read and write.
 */
package com.veldanix.youth.ui.exercise.exercise;

import com.veldanix.youth.model.entity.exercise.ExercisePaper;
import com.veldanix.youth.model.entity.exercise.QuestionVersionPage;
import com.veldanix.youth.model.entity.exercise.answer.AnswerSheet;
import com.veldanix.youth.model.entity.exercise.answer.ViewAnswerSheet;
import com.veldanix.youth.model.pager.AnswerSheetHelper;

import java.util.ArrayList;
import java.util.List;

public class ExerciseNextHelper {
    public interface OnDoNextListener {
        void next(QuestionVersionPage questionVersionPage, AnswerSheet answerSheet);

        void complete();
    }

    private List<AnswerSheet> mAnswerSheets;
    /**
     * Starts at -1 so the first doNext lands on question 0.
     */
    private int index = -1;
    private List<QuestionVersionPage> mQuestionVersions = new ArrayList<>();
    private OnDoNextListener mOnDoNextListener;
    /**
     * Read from the paper in setDate; when true, being reopens from the first question instead of
     * the first unanswered one.
     */
    private boolean isComplete = false;
    private AnswerSheetHelper mAnswerSheetHelper = new AnswerSheetHelper();

    public void setOnDoNextListener(OnDoNextListener onDoNextListener) {
        mOnDoNextListener = onDoNextListener;
    }

    public void setDate(ExercisePaper exercisePaper, ViewAnswerSheet viewAnswerSheet) {
        if (exercisePaper != null) {
            List<QuestionVersionPage> versionPageList = exercisePaper.getTestPaperVersion().getQuestionVersions();
            // The list is cleared first, so a second setDate call replaces the earlier questions.
            mQuestionVersions.clear();
            mQuestionVersions.addAll(versionPageList);
            isComplete = ExercisePaper.isComplete(exercisePaper);
        }

        if (viewAnswerSheet != null) {
            mAnswerSheets = viewAnswerSheet.getViewAnswerSheets();
        }
    }

    /**
     * Linear scan matching each sheet's question-version id against the question's; returns the
     * first match, or null when no sheets are loaded or none match.
     */
    private AnswerSheet getAnswerSheet(QuestionVersionPage questionVersionPage) {
        if (mAnswerSheets == null || mAnswerSheets.isEmpty()) return null;

        AnswerSheet answerSheet = null;
        for (AnswerSheet a : mAnswerSheets) {
            if (a.getQuestionVersionId() == questionVersionPage.getQuestionVersion().getId()) {
                answerSheet = a;
                break;
            }
        }
        return answerSheet;
    }

    public int getSize() {
        return mQuestionVersions.size();
    }

    public int getPosition() {
        return index;
    }

    /**
     * 在已经有目标的情况下 查找
     */
    public void being() {
        if (mOnDoNextListener == null) return;

        if (mAnswerSheets == null || mAnswerSheets.isEmpty()) {
            index = 0;
            mOnDoNextListener.next(mQuestionVersions.get(index), null);
            return;
        }

        // A finished paper is reviewed from the first question, with that question's sheet
        // attached.
        if (isComplete){
            index = 0;
            mOnDoNextListener.next(mQuestionVersions.get(index), getAnswerSheet(mQuestionVersions.get(index)));
        }else {
            // Finds the first question without a sheet: with sheets for questions 0 and 1 of
            // three, index becomes 2 and next gets a null sheet. If every question has a sheet,
            // complete is called and index is unchanged.
            for (int i = 0; i < mQuestionVersions.size(); i++) {
                if (getAnswerSheet(mQuestionVersions.get(i)) == null) {
                    index = i;
                    mOnDoNextListener.next(mQuestionVersions.get(index), getAnswerSheet(mQuestionVersions.get(index)));
                    return;
                }
            }

            mOnDoNextListener.complete();
        }
    }

    public void begin(QuestionVersionPage questionVersion) {
        // There is no break, so if several questions share the sort index the last one wins; with
        // no match, index keeps its previous value, yet the listener still receives the given
        // question.
        for (int i=0;i<mQuestionVersions.size();i++){
            if (mQuestionVersions.get(i).getSortIndex() == questionVersion.getSortIndex()){
                index = i;
            }
        }

        if (mOnDoNextListener != null)
            mOnDoNextListener.next(questionVersion, getAnswerSheet(questionVersion));
    }

    public void beginFirst(){
        index = -1;
        doNext();
    }

    public void doNext() {
        index++;
        // Past the end, index stays there, so each further call reports completion again: with
        // three questions, index 2 becomes 3 and complete fires.
        if (index >= mQuestionVersions.size()) {
            if (mOnDoNextListener != null) mOnDoNextListener.complete();
        } else {
            mOnDoNextListener.next(
                    mQuestionVersions.get(index),
                    getAnswerSheet(mQuestionVersions.get(index)));
        }
    }
}
