/*
 * Turns the answer records returned from a save into the single sheet that callers display.
 */
package com.veldanix.youth.model.exercise;

import com.veldanix.youth.model.entity.exercise.SaveAnswer;
import com.veldanix.youth.model.entity.exercise.answer.AnswerSheet;

import java.util.List;

public interface AnswerSheetConvert {
    AnswerSheet convert(List<SaveAnswer> answers);
}
