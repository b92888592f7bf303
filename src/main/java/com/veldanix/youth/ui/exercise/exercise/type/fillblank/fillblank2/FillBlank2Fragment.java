/*
 * Runs one fill-in-the-blank exercise page in which the learner types words into blanks embedded
 * in a passage. CloseTestSpansManager owns the blanks: it renders the passage into tvContent,
 * routes typing through etInput, and later shows entered and reference answers side by side. The
 * base class picks needDoExercise, needCorrect or needLookOver, and each mode rebinds the single
 * bottom button. Saving and correcting go through the presenter, which reports back through
 * saveSucceed/saveFailure and correctSucceed/correctFailure. After a save, showSheetAnswer redraws
 * the blanks from the returned answer sheet.
 */
package com.veldanix.youth.ui.exercise.exercise.type.fillblank.fillblank2;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.veldanix.meten_base.utils.DensityUtils;
import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.Exercise;
import com.veldanix.youth.model.entity.exercise.Option;
import com.veldanix.youth.model.entity.exercise.QuestionVersionPage;
import com.veldanix.youth.model.entity.exercise.answer.AnswerSheet;
import com.veldanix.youth.model.exercise.factory.FillBlankAnswerFactory;
import com.veldanix.youth.model.fillblank.tool.CloseTestSpansManager;
import com.veldanix.youth.ui.exercise.exercise.type.DoExerciseFragment;
import com.veldanix.youth.ui.exercise.exercise.type.fillblank.FillBlankContract;
import com.veldanix.youth.ui.exercise.exercise.type.fillblank.FillBlankPresenter;
import com.veldanix.youth.utils.AbcTipVoicePlay;

import java.util.ArrayList;
import java.util.List;

public class FillBlank2Fragment extends DoExerciseFragment implements FillBlankContract.View {

    public static FillBlank2Fragment newInstance(Exercise exercise, QuestionVersionPage page, AnswerSheet answerSheet, boolean isCanDo) {

        Bundle args = new Bundle();
        args.putParcelable("exercise", exercise);
        args.putParcelable("page", page);
        args.putParcelable("answerSheet", answerSheet);
        args.putBoolean("isCanDo", isCanDo);
        FillBlank2Fragment fragment = new FillBlank2Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Filled only by setPresenter; onAttach passes this view to a new FillBlankPresenter but does
     * not keep the constructor's result.
     */
    private FillBlankContract.Presenter mPresenter;

    private TextView btnContinue;
    private EditText etInput;
    private TextView tvContent;
    private View mLayoutTip;
    private TextView tvAnswer;
    private TextView tvAnalyze;

    /**
     * Created in onViewBind, so every mode callback and answer display that uses it must run after
     * the view is bound.
     */
    private CloseTestSpansManager mSpansManager;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Reads mExercise and mPage during attach, so both must already be available before the
        // fragment attaches.
        new FillBlankPresenter(this,new FillBlankAnswerFactory(mExercise,mPage),mPage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fill_blank2,container,false);
    }

    @Override
    protected void onViewBind(View contentView, Bundle savedInstanceState) {
        TextView tvCaption=contentView.findViewById(R.id.tv_caption);
        String title=mPage.getSortIndex()+". 填空题";
        // The appended hint is 18 characters long, including both full-width brackets, which is
        // why the spans below end at title.length()+18.
        SpannableStringBuilder spannableString=new SpannableStringBuilder(title+"（从方框中选出正确的选项填入文章中）");

        StyleSpan styleSpan=new StyleSpan(Typeface.BOLD);
        AbsoluteSizeSpan sizeSpan=new AbsoluteSizeSpan(DensityUtils.dp2px(getActivity(),17));
        AbsoluteSizeSpan sizeSpan1=new AbsoluteSizeSpan(DensityUtils.dp2px(getActivity(),15));
        // The title part, such as "3. 填空题", is bold at 17dp, and the hint that follows is grey at
        // 15dp; changing the hint text requires updating the 18.
        spannableString.setSpan(styleSpan,0,title.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableString.setSpan(sizeSpan,0,title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(sizeSpan1,title.length(),title.length()+18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")),title.length(),title.length()+18, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvCaption.setText(spannableString);

        btnContinue=contentView.findViewById(R.id.btn_continue);
        etInput=contentView.findViewById(R.id.et_input);
        tvContent=contentView.findViewById(R.id.tv_content);
        mLayoutTip=contentView.findViewById(R.id.layout_tip);
        tvAnswer=contentView.findViewById(R.id.tv_answer);
        tvAnalyze=contentView.findViewById(R.id.tv_analyze);

        mSpansManager=new CloseTestSpansManager(tvContent,etInput,true);
        // Must run before any answer display, since showHistoryAnswer and getAnswer operate on the
        // blanks parsed here.
        mSpansManager.handleBlank(mPage.getQuestionVersion().getContent());
        etInput.setOnEditorActionListener((v, actionId, event) -> {
            // The keyboard's Done key moves input to the next blank instead of closing; returning
            // true consumes the action.
            if (actionId== EditorInfo.IME_ACTION_DONE){
                mSpansManager.next();
                return true;
            }
            return false;
        });
    }

    @Override
    protected void needDoExercise() {

        btnContinue.setVisibility(View.VISIBLE);
        btnContinue.setText("提交");
        btnContinue.setOnClickListener(v->{
            AbcTipVoicePlay.playTabEffect();
            mSpansManager.hindImm();
            // A complete set of answers saves straight away; otherwise the learner is told how
            // many blanks are empty and may still submit.
            if (mSpansManager.isComplete()){
                showProgressDialog("保存答案中...");
                mPresenter.saveAnswer(mSpansManager.getAnswer());
            }else {
                new AlertDialog.Builder(getActivity())
                        .setTitle("确认提交")
                        .setMessage(getResources().getString(R.string.exercise_fillblank_alert,mSpansManager.getUndoneNum()))
                        .setPositiveButton("取消",(dialog, which) -> {dialog.dismiss();})
                        .setNegativeButton("确定",(dialog, which) -> {
                            showProgressDialog("保存答案中...");
                            mPresenter.saveAnswer(mSpansManager.getAnswer());
                        }).create().show();
            }

        });
    }

    @Override
    protected void needCorrect() {
        btnContinue.setVisibility(View.VISIBLE);
        btnContinue.setText("继续");
        btnContinue.setOnClickListener(v->{
            AbcTipVoicePlay.playTabEffect();
            mSpansManager.isComplete();
            showCorrectAnswer();
        });
    }

    @Override
    protected void needLookOver() {
        // Review mode draws the stored result at once and uses the button only to move on.
        showSheetAnswer();
        btnContinue.setVisibility(View.VISIBLE);
        btnContinue.setText("继续");
        btnContinue.setOnClickListener(v->{
            AbcTipVoicePlay.playTabEffect();
            doNext();
        });
    }

    @Override
    protected void showSheetAnswer() {
        // These three lists are parallel, indexed by blank position: the reference value and the
        // learner's value for each blank.
        List<Integer> positions=new ArrayList<>();
        List<String> keys=new ArrayList<>();
        List<String> answers=new ArrayList<>();
        List<Option> refersAnswers=mPage.getQuestionVersion().getReferenceAnswers().getKeys();

        if (mAnswerSheet!=null){
            List<Option> options=mAnswerSheet.getAnswers().getKeys();
            for (int i = 0; i < refersAnswers.size(); i++) {
                positions.add(i);
                keys.add(refersAnswers.get(i).getValue());
                // A sheet with fewer answers than reference keys leaves the answers list shorter
                // than keys. For example, 4 keys and 3 options give answers for blanks 0 to 2
                // only.
                if (i<options.size()){
                    answers.add(options.get(i).getValue());
                }
            }
            mSpansManager.showHistoryAnswer(positions,keys,answers);
            // The tip panel with the correct answer and analysis appears only for a non-correct
            // result, since saveSucceed treats resultType 1 as correct.
            if (mAnswerSheet.getResultType()!=1){
                mLayoutTip.setVisibility(View.VISIBLE);
                tvAnswer.setText("正确答案："+mPresenter.getAnswerDescription());
                if (!TextUtils.isEmpty(mPage.getQuestionVersion().getAnalysis())){
                    tvAnalyze.setVisibility(View.VISIBLE);
                    tvAnalyze.setText("答案解析："+mPage.getQuestionVersion().getAnalysis());
                }else {
                    tvAnalyze.setVisibility(View.GONE);
                }
            }
        }else {
            // Without a sheet, every blank shows the reference with an empty learner answer, and
            // the tip is always visible.
            for (int i = 0; i < refersAnswers.size(); i++) {
                positions.add(i);
                keys.add(refersAnswers.get(i).getValue());
                answers.add("");
            }
            mSpansManager.showHistoryAnswer(positions,keys,answers);
            mLayoutTip.setVisibility(View.VISIBLE);
            tvAnswer.setText("正确答案："+mPresenter.getAnswerDescription());
            if (!TextUtils.isEmpty(mPage.getQuestionVersion().getAnalysis())){
                tvAnalyze.setVisibility(View.VISIBLE);
                tvAnalyze.setText("答案解析："+mPage.getQuestionVersion().getAnalysis());
            }else {
                tvAnalyze.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void showCorrectAnswer() {
        super.showCorrectAnswer();
        List<Integer> positions=new ArrayList<>();
        List<String> answers=new ArrayList<>();
        // Despite its name, this holds the learner's typed answers; it is passed third so the
        // argument order matches showSheetAnswer's (positions, reference keys, learner answers).
        List<String> refers=mSpansManager.getAnswer();
        List<Option> referAnswers=mPage.getQuestionVersion().getReferenceAnswers().getKeys();
        for (int i = 0; i < referAnswers.size(); i++) {
            positions.add(i);
            answers.add(referAnswers.get(i).getValue());
        }
        mSpansManager.showHistoryAnswer(positions,answers,refers);
        mLayoutTip.setVisibility(View.VISIBLE);
        tvAnswer.setText("正确答案："+mPresenter.getAnswerDescription());
        if (!TextUtils.isEmpty(mPage.getQuestionVersion().getAnalysis())){
            tvAnalyze.setVisibility(View.VISIBLE);
            tvAnalyze.setText("答案解析："+mPage.getQuestionVersion().getAnalysis());
        }else {
            tvAnalyze.setVisibility(View.GONE);
        }
        btnContinue.setText("继续");
        // After the answers are revealed, the same button sends the correction for this question
        // version; correctSucceed then advances to the next item.
        btnContinue.setOnClickListener(v->{
            showProgressDialog("更正中...");
            mPresenter.correct(mPage.getQuestionVersion().getId());
        });
    }

    @Override
    public void saveSucceed(AnswerSheet answerSheet) {
        super.saveSucceed(answerSheet);
        hideProgressDialog();
        btnContinue.setText("继续");
        btnContinue.setOnClickListener(v->{
            AbcTipVoicePlay.playTabEffect();
            doNext();
        });
        // The sheet passed to super is assumed to update mAnswerSheet, because the sound and the
        // redraw below read that field rather than the parameter.
        if (mAnswerSheet.getResultType()==1){
            AbcTipVoicePlay.playAnswerCorrect();
        }else {
            AbcTipVoicePlay.playAnswerIncorrect();
        }
        showSheetAnswer();
    }

    @Override
    public void saveFailure(String message) {
        super.saveFailure(message);
        showTaostCenter(message);
    }

    @Override
    public void correctSucceed() {
        hideProgressDialog();
        doNext();
    }

    @Override
    public void correctFailure(String message) {
        hideProgressDialog();
        showToast(message);
    }

    @Override
    public void setPresenter(FillBlankContract.Presenter presenter) {
        mPresenter=presenter;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the presenter when the fragment detaches; setPresenter must have been called
        // before this point or the call fails.
        mPresenter.onDestroy();
    }
}
