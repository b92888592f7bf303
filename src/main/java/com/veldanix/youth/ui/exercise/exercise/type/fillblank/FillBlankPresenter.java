/*
 * Fill-blank presenter. Saving and correcting come from DoExercisePresenter, with answers as a
 * list of strings and building done through the given factory. This class only keeps the page so
 * it can describe the reference answers.
 */
package com.veldanix.youth.ui.exercise.exercise.type.fillblank;

import com.veldanix.youth.model.entity.exercise.Option;
import com.veldanix.youth.model.entity.exercise.QuestionVersionPage;
import com.veldanix.youth.model.exercise.Factory2;
import com.veldanix.youth.ui.exercise.exercise.type.DoExercisePresenter;

import java.util.List;

public class FillBlankPresenter extends DoExercisePresenter<List<String>> implements FillBlankContract.Presenter {

    private QuestionVersionPage mPage;

    public FillBlankPresenter(FillBlankContract.View view, Factory2 factory, QuestionVersionPage page) {
        super(view, factory);
        mPage = page;
        // Registers with the view as the last step, so the view only ever holds a fully built
        // presenter.
        view.setPresenter(this);
    }

    @Override
    public String getAnswerDescription() {
        StringBuilder builder = new StringBuilder();
        List<Option> keys = mPage.getQuestionVersion().getReferenceAnswers().getKeys();
        for (int i = 0; i < keys.size(); i++) {
            // Entries are joined with single spaces and numbered from 1: keys "cat" and "dog" give
            // "(1)cat (2)dog", and no keys give "".
            if (i > 0) builder.append(' ');
            builder.append('(').append(i + 1).append(')').append(keys.get(i).getValue());
        }
        return builder.toString();
    }
}
