/*
 * Declares the view and presenter contract for a matching exercise. The presenter saves answers as
 * lists of option pairs. It turns either a saved answer sheet or live pairs into matching answers,
 * each flagged right or wrong, and writes readable lists of the correct pairs.
 */
package com.veldanix.youth.ui.exercise.exercise.type.line;

import com.veldanix.meten_base.mvp.BasePresenter;
import com.veldanix.meten_base.mvp.BaseView;
import com.veldanix.youth.model.TwoCouple;
import com.veldanix.youth.model.entity.exercise.Option;
import com.veldanix.youth.model.entity.exercise.answer.AnswerSheet;
import com.veldanix.youth.model.entity.exercise.answer.MatchingAnswer;
import com.veldanix.youth.ui.exercise.exercise.type.DoExerciseContract2;

import java.util.List;

public interface ExerciseLineContract {
    interface View extends BaseView<Presenter>, DoExerciseContract2.View {
    }

    interface Presenter extends BasePresenter, DoExerciseContract2.Presenter<List<TwoCouple<Option, Option>>> {
        String getWrongDescription(AnswerSheet answerSheet);

        String getWrongDescription(List<TwoCouple<MatchingAnswer, Boolean>> list);

        List<TwoCouple<MatchingAnswer, Boolean>> getAnswer(AnswerSheet answerSheet);

        List<TwoCouple<MatchingAnswer, Boolean>> getAnswer(List<TwoCouple<Option, Option>> list);

        /**
         * True only when one reference answer has both the same left key and the same right key.
         */
        boolean isRightConnect(MatchingAnswer answer);
    }
}
