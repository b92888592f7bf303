/*
 * Shows one follow-read sentence with its translation. It scores the learner's reading on a 0–100
 * rating bar and recolors the mispronounced words. The page and an optional saved answer sheet
 * arrive as arguments and are unpacked in onAttach, which also joins an evaluation ViewModel
 * shared through the parent fragment. onViewCreated must call init first, because init fills
 * mSentenceText, which getNotice highlights. A saved score is shown first, and each result posted
 * later replaces it.
 */
package com.veldanix.youth.ui.exercise.exercise.type.followread.f;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;

import com.veldanix.meten_base.BaseFragment;
import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.exercise.Option;
import com.veldanix.youth.model.entity.exercise.QuestionVersionPage;
import com.veldanix.youth.model.entity.exercise.answer.AnswerSheet;
import com.veldanix.youth.model.entity.exercise.answer.Score;
import com.veldanix.youth.model.entity.exercise.answer.Word;
import com.veldanix.youth.model.utils.ScoreUtils;
import com.veldanix.youth.ui.exercise.exercise.type.followread.EvaluateResultViewModel;
import com.tencent.taisdk.TAIOralEvaluationWord;

import java.util.ArrayList;
import java.util.List;

public class SentenceFragment extends BaseFragment {


    private QuestionVersionPage mPage;
    /**
     * Holds the text of the last option, set by init. getNotice always starts its highlighted copy
     * from this plain text, so earlier highlights are dropped.
     */
    private String mSentenceText;

    private RatingBar mRatingBar;
    private TextView tvE;
    private TextView tvC;
    private AnswerSheet mSheet;
    private EvaluateResultViewModel evaluateResultViewModel;

    public static SentenceFragment newInstance(QuestionVersionPage page, AnswerSheet sheet) {
        Bundle args = new Bundle();
        args.putParcelable("page", page);
        args.putParcelable("sheet", sheet);
        SentenceFragment fragment = new SentenceFragment();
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
        // Scoping to the parent fragment gives this fragment and its parent one shared result
        // LiveData, so this fragment must be hosted inside another fragment.
        evaluateResultViewModel = ViewModelProviders.of(getParentFragment()).get(EvaluateResultViewModel.class);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exercise_sentence2, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRatingBar = view.findViewById(R.id.rb_word_score);
        tvE = view.findViewById(R.id.tv_e_sentence);
        tvC = view.findViewById(R.id.tv_c_sentence);
        init();

        // Restores an earlier attempt using only the first score entry, and collects each word
        // whose accuracy ScoreUtils.isPass2 rejects.
        if (mSheet != null && mSheet.getAnswers() != null) {
            List<Score> val = mSheet.getAnswers().getScoreData();
            if (val != null && !val.isEmpty()) {
                Score score = val.get(0);
                showScore(score.getScore());
                List<String> keyWords = new ArrayList<>();
                for (Word e : score.getWords()) {
                    if (!ScoreUtils.isPass2(e.getPronAccuracy())) {
                        keyWords.add(e.getWord());
                    }
                }
                if (!keyWords.isEmpty()) {
                    tvE.setText(getNotice(keyWords));
                }
            }
        }
        // Tied to the view lifecycle, so results stop reaching the view once it is destroyed; each
        // result repeats the restore logic with the SDK word list.
        evaluateResultViewModel.result.observe(getViewLifecycleOwner(), ret -> {
            showScore(ret.suggestedScore);
            List<String> keyWords = new ArrayList<>();
            for (TAIOralEvaluationWord e : ret.words) {
                if (!ScoreUtils.isPass2(e.pronAccuracy)) {
                    keyWords.add(e.word);
                }
            }
            if (!keyWords.isEmpty()) {
                tvE.setText(getNotice(keyWords));
            }
        });
    }


    private SpannableString getNotice(List<String> keyWords) {
        SpannableString spannableString = new SpannableString(mSentenceText);
        String source = mSentenceText.toLowerCase();
        for (String e : keyWords) {
            String key = e.toLowerCase();
            // An empty key would match at every index, so it starts at -1 and is never searched.
            int s = key.isEmpty() ? -1 : source.indexOf(key);
            while (s >= 0) {
                int end = s + key.length();
                boolean whole = (s == 0 || !Character.isLetterOrDigit(source.charAt(s - 1)))
                        && (end >= source.length() || !Character.isLetterOrDigit(source.charAt(end)));
                if (whole) {
                    // each highlighted word needs its own span instance
                    ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.sentence_notice));
                    spannableString.setSpan(span, s, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                // Resuming at s + 1 rather than at end also finds overlapping occurrences.
                s = source.indexOf(key, s + 1);
            }
        }
        return spannableString;
    }

    /**
     * Multiplies by 100 and truncates onto a bar whose max is 100, so 0.876 becomes 87.
     */
    private void showScore(double suggestedScore) {
        int score = (int) (suggestedScore * 100);
        mRatingBar.setMax(100);
        mRatingBar.setProgress(score);
    }

    /**
     * Only the last option survives the loop. An empty sentence makes its view INVISIBLE so it
     * keeps its space, while an empty translation is removed with GONE.
     */
    private void init() {
        String t = null;
        for (Option option : mPage.getQuestionVersion().getOptions()) {
            mSentenceText = option.getQuestionText();
            t = option.getTranslation();
        }
        if (TextUtils.isEmpty(mSentenceText)) {
            tvE.setVisibility(View.INVISIBLE);
        } else {
            tvE.setVisibility(View.VISIBLE);
            tvE.setText(mSentenceText);
        }
        if (TextUtils.isEmpty(t)) {
            tvC.setVisibility(View.GONE);
        } else {
            tvC.setVisibility(View.VISIBLE);
            tvC.setText(t);
        }

    }
}
