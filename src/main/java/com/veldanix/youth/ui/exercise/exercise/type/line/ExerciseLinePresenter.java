/*
 * Judges line-matching answers against the question's reference answers and writes readable lists
 * of the correct pairs. The constructor splits the page's options into left and right lists once.
 * Later lookups search those lists or reread the reference answers from the page. A pair counts as
 * right only when both its keys match one reference pair. The correct partner for a wrong pair is
 * the first reference with the same left key.
 */
package com.veldanix.youth.ui.exercise.exercise.type.line;

import android.text.TextUtils;

import com.veldanix.youth.model.TwoCouple;
import com.veldanix.youth.model.entity.exercise.Option;
import com.veldanix.youth.model.entity.exercise.QuestionVersionPage;
import com.veldanix.youth.model.entity.exercise.answer.AnswerSheet;
import com.veldanix.youth.model.entity.exercise.answer.MatchingAnswer;
import com.veldanix.youth.model.exercise.Factory2;
import com.veldanix.youth.ui.exercise.exercise.type.DoExercisePresenter;

import java.util.ArrayList;
import java.util.List;

public class ExerciseLinePresenter extends DoExercisePresenter<List<TwoCouple<Option, Option>>>
        implements ExerciseLineContract.Presenter {
    /**
     * Holds options whose position is exactly "left"; every other option, whatever its position,
     * lands in mRightOptions.
     */
    private List<Option> mLeftOptions = new ArrayList<>();
    private List<Option> mRightOptions = new ArrayList<>();
    private QuestionVersionPage mPage;

    public ExerciseLinePresenter(ExerciseLineContract.View view,
                                 Factory2 factory,
                                 QuestionVersionPage page) {
        super(view, factory);
        // Hands itself to the view, which only receives its presenter through setPresenter.
        view.setPresenter(this);
        mPage = page;

        List<Option> options = mPage.getQuestionVersion().getOptions();
        for (Option option : options) {
            if (TextUtils.equals(option.getPosition(), "left")) {
                mLeftOptions.add(option);
            } else {
                mRightOptions.add(option);
            }
        }
    }

    @Override
    public String getWrongDescription(AnswerSheet answerSheet) {
        StringBuilder wrongConnections = new StringBuilder();

        // A null sheet lists every reference answer; otherwise only the sheet's pairs that fail
        // isRightConnect are listed.
        List<MatchingAnswer> references = null;
        if (answerSheet != null) {
            references = answerSheet.getAnswers().getMatchingAnswers();
        } else {
            references = mPage.getQuestionVersion().getReferenceAnswers().getMatchingAnswers();
        }

        for (MatchingAnswer reference : references) {
            if (answerSheet == null || !isRightConnect(reference)) {
                MatchingAnswer rightAnswer = getRightValue(reference);
                if (rightAnswer != null) {
                    Option leftOption = getLeftOption(rightAnswer.getLeftKey());
                    Option rightOption = getRightOption(rightAnswer.getRightKey());

                    // Each listed pair reads as the left value followed by the one-based position
                    // of the right option. For example, a left value cat whose partner sits at
                    // position 2 of the right list gives cat(图 3). Pairs are joined by commas.
                    if (leftOption != null && rightOption != null) {
                        wrongConnections.append(leftOption.getValue())
                                .append("(图 ")
                                .append(rightOption.getIndex() + 1)
                                .append(")")
                                .append(",");
                    }
                }

            }
        }

        // Drops the trailing comma; null rather than an empty string signals that nothing was
        // listed.
        if (wrongConnections.length() > 0) {
            return wrongConnections.substring(0, wrongConnections.length() - 1);
        } else {
            return null;
        }
    }

    @Override
    public String getWrongDescription(List<TwoCouple<MatchingAnswer, Boolean>> connections) {
        StringBuilder wrongConnections = new StringBuilder();

        for (int i = 0; i < connections.size(); i++) {
            TwoCouple<MatchingAnswer, Boolean> connection = connections.get(i);
            // Only pairs already judged wrong are described, using the stored verdict rather than
            // judging again.
            if (!connection.valueB) {
                MatchingAnswer rightAnswer = getRightValue(connection.valueA);
                if (rightAnswer != null) {
                    Option leftOption = getLeftOption(rightAnswer.getLeftKey());
                    Option rightOption = getRightOption(rightAnswer.getRightKey());

                    if (leftOption != null && rightOption != null) {
                        wrongConnections.append(leftOption.getValue())
                                .append("(图 ")
                                .append(rightOption.getIndex() + 1)
                                .append(")")
                                .append(",");
                    }
                }
            }
        }

        if (wrongConnections.length() > 0) {
            return wrongConnections.substring(0, wrongConnections.length() - 1);
        } else {
            return null;
        }
    }

    @Override
    public List<TwoCouple<MatchingAnswer, Boolean>> getAnswer(AnswerSheet answerSheet) {
        List<TwoCouple<MatchingAnswer, Boolean>> result = new ArrayList<>();
        // Judges each pair stored on the sheet, keeping the sheet's order so the result lines up
        // with its answers.
        List<MatchingAnswer> matches = answerSheet.getAnswers().getMatchingAnswers();
        for (MatchingAnswer connection : matches) {
            boolean rightConnect = isRightConnect(connection);
            result.add(new TwoCouple<>(connection, rightConnect));
        }
        return result;
    }

    @Override
    public List<TwoCouple<MatchingAnswer, Boolean>> getAnswer(List<TwoCouple<Option, Option>> connections) {
        List<TwoCouple<MatchingAnswer, Boolean>> result = new ArrayList<>();
        for (int i = 0; i < connections.size(); i++) {
            TwoCouple<Option, Option> connection = connections.get(i);
            // Builds a new MatchingAnswer from the keys of the two connected options, so live
            // pairs are judged by the same key rule as saved ones.
            MatchingAnswer matchingAnswer = new MatchingAnswer();
            matchingAnswer.setLeftKey(connection.valueA.getKey());
            matchingAnswer.setRightKey(connection.valueB.getKey());
            result.add(new TwoCouple<>(matchingAnswer, isRightConnect(matchingAnswer)));
        }
        return result;
    }

    private Option getLeftOption(String key) {
        for (Option matchingLeft : mLeftOptions) {
            if (TextUtils.equals(matchingLeft.getKey(), key)) {
                return matchingLeft;
            }
        }
        return null;
    }

    /**
     * Also writes the option's position in mRightOptions into its index, which the descriptions
     * print plus one. This changes the Option object itself.
     */
    private Option getRightOption(String matchingRightKey) {
        for (int i = 0; i < mRightOptions.size(); i++) {
            Option matchingRight = mRightOptions.get(i);
            if (TextUtils.equals(matchingRightKey, matchingRight.getKey())) {
                matchingRight.setIndex(i);
                return matchingRight;
            }
        }
        return null;
    }

    /**
     * Matches on the left key alone, returning the first reference for that left option, or null
     * if it has none.
     */
    private MatchingAnswer getRightValue(MatchingAnswer connection) {
        List<MatchingAnswer> matchingAnswers = mPage.getQuestionVersion().getReferenceAnswers().getMatchingAnswers();
        for (MatchingAnswer matchingAnswer : matchingAnswers) {
            if (TextUtils.equals(matchingAnswer.getLeftKey(), connection.getLeftKey())) {
                return matchingAnswer;
            }
        }
        return null;
    }

    @Override
    public boolean isRightConnect(MatchingAnswer connection) {
        // Rescans the whole reference list on each call, so judging n pairs against m references
        // costs n times m comparisons. TextUtils.equals treats two null keys as equal.
        List<MatchingAnswer> matchingAnswers = mPage.getQuestionVersion().getReferenceAnswers().getMatchingAnswers();
        for (MatchingAnswer matchingAnswer : matchingAnswers) {
            if (TextUtils.equals(connection.getLeftKey(), matchingAnswer.getLeftKey())
                    && TextUtils.equals(connection.getRightKey(), matchingAnswer.getRightKey())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
