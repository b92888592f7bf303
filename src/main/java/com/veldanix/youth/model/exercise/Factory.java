/*
 * Creates the commit task for a given exercise and page.
 */
package com.veldanix.youth.model.exercise;

import com.veldanix.youth.model.entity.Exercise;
import com.veldanix.youth.model.entity.exercise.QuestionVersionPage;

public interface Factory {
    CommitAnswerTask create(Exercise exercise, QuestionVersionPage page);
}
