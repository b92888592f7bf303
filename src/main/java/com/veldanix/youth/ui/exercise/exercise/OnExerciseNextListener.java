/*
 * Callbacks an answer page uses to save its answer sheet or advance.
 */
package com.veldanix.youth.ui.exercise.exercise;

import com.veldanix.youth.model.entity.exercise.answer.AnswerSheet;

public interface OnExerciseNextListener {
    void onSave(AnswerSheet answerSheet);
    void onNext();
}
