/*
 * Holds a student's answer sheets for a paper beside the question, right and wrong counts and the
 * accuracy text. The list, the right and wrong counts and the percentage can be replaced through
 * setters, while totalQuestionCount comes only from the loaded data. The class never derives one
 * value from another, so code that changes the list must also update the counts.
 */
package com.veldanix.youth.model.entity.exercise.answer;

import java.util.List;

/**
 * The student's saved answers to a paper, with the counts worked out from them. accuracyPercent
 * is a number string such as "75.0".
 */
public class ViewAnswerSheet {
    private List<AnswerSheet> viewAnswerSheets;
    private int totalQuestionCount;
    private int rightAnswerCount;
    private int wrongAnswerCount;
    private String accuracyPercent;

    public List<AnswerSheet> getViewAnswerSheets() {
        return viewAnswerSheets;
    }

    public void setViewAnswerSheets(List<AnswerSheet> viewAnswerSheets) {
        this.viewAnswerSheets = viewAnswerSheets;
    }

    public int getTotalQuestionCount() {
        return totalQuestionCount;
    }

    public int getRightAnswerCount() {
        return rightAnswerCount;
    }

    public void setRightAnswerCount(int rightAnswerCount) {
        this.rightAnswerCount = rightAnswerCount;
    }

    public int getWrongAnswerCount() {
        return wrongAnswerCount;
    }

    public void setWrongAnswerCount(int wrongAnswerCount) {
        this.wrongAnswerCount = wrongAnswerCount;
    }

    public String getAccuracyPercent() {
        return accuracyPercent;
    }

    public void setAccuracyPercent(String accuracyPercent) {
        this.accuracyPercent = accuracyPercent;
    }
}
