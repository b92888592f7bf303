package com.veldanix.youth.ui.exercise.exercise.type.sentence;

import com.veldanix.youth.model.entity.exercise.Option;

/**
 * What a sentence row asks its page to do.
 */
public interface OnBehaviorListener {
    void playStander(int index, Option option);

    void playMyVoice(int index, String url);

    void evaluate(int index, Option option, int seconds);

    void stopEvaluate(int index);
}
