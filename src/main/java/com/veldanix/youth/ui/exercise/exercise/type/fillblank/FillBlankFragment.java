/*
 * Runs one fill-blank page through the hooks needDoExercise, needCorrect and needLookOver.
 * SentenceFillingSpansManager owns the blanks and the single input box: it collects the typed text
 * and later colours each blank. Doing saves through the presenter, whose saveSucceed or
 * saveFailure calls come back here. Correcting first grades locally, then asks the presenter to
 * correct. Looking over replays the saved sheet. The presenter is made in onAttach, registers
 * itself through setPresenter, and is destroyed in onDetach.
 */
package com.veldanix.youth.ui.exercise.exercise.type.fillblank;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.Exercise;
import com.veldanix.youth.model.entity.exercise.Option;
import com.veldanix.youth.model.entity.exercise.QuestionVersionPage;
import com.veldanix.youth.model.entity.exercise.answer.AnswerSheet;
import com.veldanix.youth.model.exercise.factory.FillBlankAnswerFactory;
import com.veldanix.youth.model.fillblank.tool.SentenceFillingSpansManager;
import com.veldanix.youth.ui.exercise.exercise.type.DoExerciseFragment;
import com.veldanix.youth.utils.AbcTipVoicePlay;

import java.util.ArrayList;
import java.util.List;

/**
 * Sentence filling (type 18): type into each blank of the sentence, then every blank is coloured
 * right or wrong and the reference answer is shown.
 */
public class FillBlankFragment extends DoExerciseFragment implements FillBlankContract.View {

    public static FillBlankFragment newInstance(Exercise exercise, QuestionVersionPage page, AnswerSheet answerSheet, boolean isCanDo) {
        Bundle args = new Bundle();
        args.putParcelable("exercise", exercise);
        args.putParcelable("page", page);
        args.putParcelable("answerSheet", answerSheet);
        args.putBoolean("isCanDo", isCanDo);
        FillBlankFragment fragment = new FillBlankFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private FillBlankContract.Presenter mPresenter;
    private TextView btnContinue;
    private View mLayoutTip;
    private TextView tvAnswer;
    private TextView tvAnalyze;
    private SentenceFillingSpansManager mSpansManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The constructor calls setPresenter on this view, so mPresenter is set once this line
        // returns and needs no local variable.
        new FillBlankPresenter(this, new FillBlankAnswerFactory(mExercise, mPage), mPage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fill_blank2, container, false);
    }

    @Override
    protected void onViewBind(View view, Bundle savedInstanceState) {
        ((TextView) view.findViewById(R.id.tv_caption)).setText(getResources().getString(R.string.exercise_caption_title,
                mPage.getSortIndex(), "根据句意填空"));
        btnContinue = view.findViewById(R.id.btn_continue);
        mLayoutTip = view.findViewById(R.id.layout_tip);
        tvAnswer = view.findViewById(R.id.tv_answer);
        tvAnalyze = view.findViewById(R.id.tv_analyze);
        EditText etInput = view.findViewById(R.id.et_input);
        // handleBlank turns the question content into blanks inside the sentence view, which every
        // mode hook then works on.
        mSpansManager = new SentenceFillingSpansManager(view.findViewById(R.id.tv_content), etInput, true);
        mSpansManager.handleBlank(mPage.getQuestionVersion().getContent());
        // The keyboard's done action moves to the next blank instead of closing the keyboard, and
        // returning true consumes the action.
        etInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                mSpansManager.next();
                return true;
            }
            return false;
        });
    }

    @Override
    protected void needDoExercise() {
        btnContinue.setText("提交");
        btnContinue.setOnClickListener(v -> {
            AbcTipVoicePlay.playTabEffect();
            // If all blanks are filled, the answers are saved at once; otherwise a dialog shows
            // how many blanks are still empty.
            if (mSpansManager.isComplete()) {
                save();
            } else {
                new AlertDialog.Builder(getActivity())
                        .setTitle("确认提交")
                        .setMessage(getResources().getString(R.string.exercise_fillblank_alert, mSpansManager.getUndoneNum()))
                        .setPositiveButton("取消", (dialog, which) -> dialog.dismiss())
                        .setNegativeButton("确定", (dialog, which) -> save())
                        .create().show();
            }
        });
    }

    private void save() {
        showProgressDialog("保存答案中...");
        mPresenter.saveAnswer(mSpansManager.getAnswer());
    }

    @Override
    protected void needCorrect() {
        btnContinue.setText("提交");
        btnContinue.setOnClickListener(v -> {
            AbcTipVoicePlay.playTabEffect();
            mSpansManager.isComplete();
            // The first tap grades on the device only and saves nothing.
            showResult(mSpansManager.getAnswer());
            btnContinue.setText("继续");
            // The listener is replaced, so the second tap asks the presenter to correct by
            // question version id instead of grading again.
            btnContinue.setOnClickListener(v2 -> {
                showProgressDialog("更正中...");
                mPresenter.correct(mPage.getQuestionVersion().getId());
            });
        });
    }

    @Override
    protected void needLookOver() {
        showSheetAnswer();
        btnContinue.setText("继续");
        btnContinue.setOnClickListener(v -> {
            AbcTipVoicePlay.playTabEffect();
            doNext();
        });
    }

    @Override
    protected void showSheetAnswer() {
        // Rebuilds the saved answers from option values in their stored order. With no saved sheet
        // the list is empty, and every blank is graded as "".
        List<String> history = new ArrayList<>();
        if (mAnswerSheet != null && mAnswerSheet.getAnswers() != null && mAnswerSheet.getAnswers().getKeys() != null) {
            for (Option option : mAnswerSheet.getAnswers().getKeys()) {
                history.add(option.getValue());
            }
        }
        showResult(history);
    }

    /**
     * Colours each blank by whether its text matches the reference value (case and outer spaces
     * ignored); the tip shows unless every blank is right.
     */
    private void showResult(List<String> answers) {
        // The reference keys decide how many blanks are graded. Extra answers are ignored, and
        // missing ones count as "". For example, refs ["Cat","dog"] with answers [" cat "] give
        // results [true,false] and history [" cat ",""], so the tip is shown.
        List<Option> refers = mPage.getQuestionVersion().getReferenceAnswers().getKeys();
        List<Boolean> results = new ArrayList<>();
        List<String> history = new ArrayList<>();
        boolean allRight = true;
        for (int i = 0; i < refers.size(); i++) {
            String answer = i < answers.size() && answers.get(i) != null ? answers.get(i) : "";
            // String.valueOf stops a null reference value from throwing in the comparison.
            boolean right = answer.trim().equalsIgnoreCase(String.valueOf(refers.get(i).getValue()).trim());
            // One wrong blank makes allRight false for the rest of the loop.
            allRight &= right;
            results.add(right);
            history.add(answer);
        }
        mSpansManager.done(results, history);
        mLayoutTip.setVisibility(allRight ? View.GONE : View.VISIBLE);
        tvAnswer.setText("正确答案：" + mPresenter.getAnswerDescription());
        String analysis = mPage.getQuestionVersion().getAnalysis();
        // The analysis text is set even when the view is hidden, so only visibility depends on it
        // being empty.
        tvAnalyze.setVisibility(TextUtils.isEmpty(analysis) ? View.GONE : View.VISIBLE);
        tvAnalyze.setText("答案解析：" + analysis);
    }

    @Override
    public void saveSucceed(AnswerSheet answerSheet) {
        super.saveSucceed(answerSheet);
        // Result type 1 plays the correct sound, and any other type plays the incorrect one.
        if (mAnswerSheet.getResultType() == 1) {
            AbcTipVoicePlay.playAnswerCorrect();
        } else {
            AbcTipVoicePlay.playAnswerIncorrect();
        }
        // After a save the page switches to the graded display, with a continue button that moves
        // on.
        showSheetAnswer();
        btnContinue.setText("继续");
        btnContinue.setOnClickListener(v -> {
            AbcTipVoicePlay.playTabEffect();
            doNext();
        });
    }

    @Override
    public void saveFailure(String msg) {
        super.saveFailure(msg);
        showTaostCenter(msg);
    }

    @Override
    public void correctSucceed() {
        super.correctSucceed();
        // A successful correction moves straight to the next question.
        doNext();
    }

    @Override
    public void correctFailure(String msg) {
        super.correctFailure(msg);
        showToast(msg);
    }

    @Override
    public void setPresenter(FillBlankContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the presenter that was made in onAttach.
        mPresenter.onDestroy();
    }
}
