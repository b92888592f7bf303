/*
 * Presents a vocabulary exercise whose answer is a list of options. The constructor registers this
 * presenter with its view, and getJointResult turns the chosen options into one space-separated
 * string of their values. onDestroy drops the view reference, so nothing is left to call back
 * into.
 */
package com.veldanix.youth.ui.exercise.exercise.type.vocabulary;

import com.veldanix.youth.model.entity.exercise.Option;
import com.veldanix.youth.model.exercise.Factory2;
import com.veldanix.youth.ui.exercise.exercise.type.DoExercisePresenter;

import java.util.List;

public class VocabularyPresenter extends DoExercisePresenter<List<Option>>
        implements VocabularyContract.Presenter {

    private VocabularyContract.View mView;
    private List<Option> mCorrectAnswers;

    public VocabularyPresenter(VocabularyContract.View view, Factory2 answerFactory) {
        super(view, answerFactory);
        mView = view;
        mView.setPresenter(this);
    }


    @Override
    public String getJointResult(List<Option> result) {
        // The separator goes only between items, so values a, b, c give "a b c" with no trailing
        // space; an empty list returns an empty string.
        StringBuilder resultString = new StringBuilder();
        for (int i = 0; i < result.size(); i++) {
            resultString.append(result.get(i).getValue());
            if (i != result.size() - 1)
                resultString.append(" ");
        }
        return resultString.toString();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mView = null;
    }
}
