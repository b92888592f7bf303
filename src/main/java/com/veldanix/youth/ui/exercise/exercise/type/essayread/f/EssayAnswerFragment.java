/*
 * Lays out one text row per child question of a reading page, then hands control back to the
 * parent fragment when continue is tapped. The chosen key of each child comes from one of two
 * sources, decided by which factory built the fragment. newInstance gives a saved AnswerSheet,
 * searched by question version id. newInstance2 gives a list of keys, read by position. Only the
 * first reference key and the first chosen key of a child are compared.
 */
package com.veldanix.youth.ui.exercise.exercise.type.essayread.f;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.veldanix.meten_base.BaseFragment;
import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.exercise.Option;
import com.veldanix.youth.model.entity.exercise.QuestionVersion;
import com.veldanix.youth.model.entity.exercise.QuestionVersionPage;
import com.veldanix.youth.model.entity.exercise.answer.AnswerSheet;

import java.util.ArrayList;
import java.util.List;

/**
 * The review of a reading question: each child question with the chosen and the right key,
 * coloured right or wrong, then "继续" hands on to the parent page.
 */
public class EssayAnswerFragment extends BaseFragment {

    public interface OnContinueListener {
        void kContinue();
    }

    /**
     * The chosen keys come from the saved sheet's child answers.
     */
    public static EssayAnswerFragment newInstance(QuestionVersionPage page, AnswerSheet answerSheet) {
        Bundle args = new Bundle();
        args.putParcelable("page", page);
        args.putParcelable("answerSheet", answerSheet);
        EssayAnswerFragment fragment = new EssayAnswerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * @param keys the chosen key of each child question in order, null where unanswered
     */
    public static EssayAnswerFragment newInstance2(QuestionVersionPage page, ArrayList<String> keys) {
        Bundle args = new Bundle();
        args.putParcelable("page", page);
        args.putStringArrayList("keys", keys);
        EssayAnswerFragment fragment = new EssayAnswerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_essay_answer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        QuestionVersionPage page = getArguments().getParcelable("page");
        AnswerSheet answerSheet = getArguments().getParcelable("answerSheet");
        // Each factory sets only one of answerSheet and keys, so the other reads back as null.
        List<String> keys = getArguments().getStringArrayList("keys");
        ViewGroup layoutAnswers = view.findViewById(R.id.layout_answers);
        // When there are no children, no rows are drawn, but the continue button still works.
        List<QuestionVersion> children = page.getQuestionVersion().getQuestionVersionChildren();
        for (int i = 0; children != null && i < children.size(); i++) {
            QuestionVersion child = children.get(i);
            // A keys list takes priority over the sheet. With keys ["A"] and three children, child
            // 1 gets "A" and children 2 and 3 show as unanswered.
            String chosen = keys != null ? (i < keys.size() ? keys.get(i) : null) : chosenKey(answerSheet, child.getId());
            String right = rightKey(child);
            TextView row = (TextView) getLayoutInflater().inflate(R.layout.textview_answer_option, layoutAnswers, false);
            // Displayed question numbers start at 1.
            String text = getString(R.string.exercise_essay_question_title, i + 1, child.getContent())
                    + "\n你的答案：" + (TextUtils.isEmpty(chosen) ? "未作答" : chosen) + "    正确答案：" + right;
            if (!TextUtils.isEmpty(child.getAnalysis())) text += "\n答案解析：" + child.getAnalysis();
            row.setText(text);
            // The match is exact and case-sensitive. An unanswered child (null) never equals "",
            // the value rightKey returns when there are no reference keys, so it is coloured as an
            // error.
            row.setTextColor(ContextCompat.getColor(getContext(), TextUtils.equals(chosen, right)
                    ? R.color.fill_blank_answer_right : R.color.fill_blank_answer_error));
            layoutAnswers.addView(row);
        }
        view.findViewById(R.id.btn_continue).setOnClickListener(v -> {
            // Only a parent fragment that implements OnContinueListener is told. If the fragment
            // sits directly in an activity, the button does nothing.
            if (getParentFragment() instanceof OnContinueListener) {
                ((OnContinueListener) getParentFragment()).kContinue();
            }
        });
    }

    /**
     * Returns an empty string when the child has no reference keys, so nothing is printed after
     * the right-answer label.
     */
    private static String rightKey(QuestionVersion child) {
        if (child.getReferenceAnswers() == null || child.getReferenceAnswers().getKeys() == null
                || child.getReferenceAnswers().getKeys().isEmpty()) {
            return "";
        }
        return child.getReferenceAnswers().getKeys().get(0).getKey();
    }

    /**
     * Finds child answers by question version id and returns the first key of the first match that
     * has keys. A match with an empty key list is skipped, and the search continues.
     */
    private static String chosenKey(AnswerSheet answerSheet, int questionVersionId) {
        if (answerSheet == null || answerSheet.getChildrenViewAnswer() == null) return null;
        for (AnswerSheet child : answerSheet.getChildrenViewAnswer()) {
            if (child.getQuestionVersionId() == questionVersionId && child.getAnswers() != null
                    && child.getAnswers().getKeys() != null && !child.getAnswers().getKeys().isEmpty()) {
                Option option = child.getAnswers().getKeys().get(0);
                return option.getKey();
            }
        }
        return null;
    }
}
