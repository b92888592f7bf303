/*
 * Shows a single follow-read word with its translation and reveals a 0–100 score panel once a
 * score exists. The page and an optional saved answer sheet arrive as arguments. The result layout
 * starts hidden, is shown for a saved first score, and is shown again, with the new score, for
 * each result posted to the evaluation ViewModel shared through the parent fragment.
 */
package com.veldanix.youth.ui.exercise.exercise.type.followread.f;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.veldanix.meten_base.BaseFragment;
import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.exercise.Option;
import com.veldanix.youth.model.entity.exercise.QuestionVersionPage;
import com.veldanix.youth.model.entity.exercise.answer.AnswerSheet;
import com.veldanix.youth.model.entity.exercise.answer.Score;
import com.veldanix.youth.ui.exercise.exercise.type.followread.EvaluateResultViewModel;

import java.util.List;

public class WordFragment extends BaseFragment {

    private QuestionVersionPage mPage;
    private AnswerSheet mSheet;

    private RatingBar mRatingBar;
    private TextView tvWord;
    private TextView tvTranslate;
    private View layoutResult;
    private EvaluateResultViewModel evaluateResultViewModel;

    public static WordFragment newInstance(QuestionVersionPage page, AnswerSheet sheet) {

        Bundle args = new Bundle();
        args.putParcelable("page", page);
        args.putParcelable("sheet", sheet);
        WordFragment fragment = new WordFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (getArguments() != null) {
            mPage = getArguments().getParcelable("page");
            mSheet = getArguments().getParcelable("sheet");
        }
        // Uses the parent fragment's ViewModel store, so this fragment and its parent observe the
        // same result, and a parent fragment must exist.
        evaluateResultViewModel = ViewModelProviders.of(getParentFragment()).get(EvaluateResultViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exercise_word, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        layoutResult = view.findViewById(R.id.layout_result);
        mRatingBar = view.findViewById(R.id.rb_word_score);
        tvWord = view.findViewById(R.id.tv_word);
        tvTranslate = view.findViewById(R.id.tv_translate);
        // Hidden before anything else, so a question with no score yet shows only the word and its
        // translation.
        layoutResult.setVisibility(View.GONE);
        init();

        // Only the first saved score is used; a missing sheet, missing answers or an empty list
        // leave the panel hidden.
        if (mSheet != null && mSheet.getAnswers() != null) {
            List<Score> val = mSheet.getAnswers().getScoreData();
            if (val != null && !val.isEmpty()) {
                updateScore(val.get(0).getScore());
                layoutResult.setVisibility(View.VISIBLE);
            }
        }
        // Each new result reveals the panel and overwrites any restored score; the view lifecycle
        // owner stops delivery after the view is destroyed.
        evaluateResultViewModel.result.observe(getViewLifecycleOwner(), ret -> {
            layoutResult.setVisibility(View.VISIBLE);
            updateScore(ret.suggestedScore);

        });
    }



    /**
     * Multiplies by 100 and truncates onto a bar whose max is 100, so 0.759 gives 75.
     */
    private void updateScore(double suggestedScore) {
        int score = (int) (suggestedScore * 100);
        mRatingBar.setMax(100);
        mRatingBar.setProgress(score);
    }

    /**
     * Keeps the word and translation of the last option only; an empty word stays INVISIBLE to
     * hold its space, and an empty translation becomes GONE.
     */
    private void init() {
        String word = null;
        String translation = null;
        for (Option option : mPage.getQuestionVersion().getOptions()) {
            word = option.getQuestionText();
            translation = option.getTranslation();
        }
        if (TextUtils.isEmpty(word)) {
            tvWord.setVisibility(View.INVISIBLE);
        } else {
            tvWord.setVisibility(View.VISIBLE);
            tvWord.setText(word);
        }
        if (TextUtils.isEmpty(translation)) {
            tvTranslate.setVisibility(View.GONE);
        } else {
            tvTranslate.setVisibility(View.VISIBLE);
            tvTranslate.setText(translation);
        }

    }
}
