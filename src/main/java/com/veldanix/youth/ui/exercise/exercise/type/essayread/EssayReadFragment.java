/*
 * Shows a reading passage with its child questions paged one at a time, records one selected
 * option per question and hands the answers to the presenter. onAttach builds EssayReadPresenter,
 * which fills mPresenter through setPresenter. onViewBind lays out the passage, the pager and the
 * previous, next and submit buttons. The hooks needDoExercise, needCorrect and needLookOver decide
 * what submit does: save the answers, show the selections as answers, or skip to the saved sheet.
 * The answer views are shown in EssayAnswerFragment, whose continue callback returns through
 * kContinue.
 */
package com.veldanix.youth.ui.exercise.exercise.type.essayread;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.gcssloop.widget.PagerGridLayoutManager;
import com.gcssloop.widget.PagerGridSnapHelper;
import com.veldanix.youth.R;
import com.veldanix.youth.model.TwoCouple;
import com.veldanix.youth.model.entity.Exercise;
import com.veldanix.youth.model.entity.exercise.Option;
import com.veldanix.youth.model.entity.exercise.QuestionVersion;
import com.veldanix.youth.model.entity.exercise.QuestionVersionPage;
import com.veldanix.youth.model.entity.exercise.answer.AnswerSheet;
import com.veldanix.youth.model.exercise.factory.EssayReadAnswerFactory;
import com.veldanix.youth.ui.exercise.exercise.type.DoExerciseFragment;
import com.veldanix.youth.ui.exercise.exercise.type.essayread.f.EssayAnswerFragment;
import com.veldanix.youth.utils.AbcTipVoicePlay;
import com.veldanix.youth.widget.drawable.ChoiceOptionDrawable;

import java.util.ArrayList;
import java.util.List;

public class EssayReadFragment extends DoExerciseFragment implements  EssayReadContract.View, EssayAnswerFragment.OnContinueListener {

    private Adapter mAdapter;
    private EssayReadContract.Presenter mPresenter;

    private TextView tvEassay, btnPreview;
    private TextView btnNext, btnCommit, tvIndicator;
    private PagerGridLayoutManager layoutManager;
    private RecyclerView mRecyclerView;

    public static EssayReadFragment newInstance(Exercise exercise, QuestionVersionPage page, AnswerSheet answerSheet, boolean isCanDo) {
        Bundle args = new Bundle();
        args.putParcelable("exercise",exercise);
        args.putParcelable("page",page);
        args.putParcelable("answerSheet",answerSheet);
        args.putBoolean("isCanDo",isCanDo);
        EssayReadFragment fragment = new EssayReadFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The presenter is not stored here, because its constructor calls setPresenter on this
        // view. The factory receives mExercise and mPage as they stand at this point.
        new EssayReadPresenter(this,new EssayReadAnswerFactory(mExercise,mPage));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_essay_read, container,false);
    }

    @Override
    protected void onViewBind(View view, Bundle savedInstanceState) {
        // Without permission to do the exercise, none of the views below are looked up, so the
        // button fields stay null.
        if (!isCanDo) return;
        ((TextView)view.findViewById(R.id.tv_caption)).setText(getResources().getString(R.string.exercise_caption_title, mPage.getSortIndex(),"阅读下列短文，选择最佳选项"));
        tvEassay = (TextView)view.findViewById(R.id.tv_essay);
        // Lets a long passage scroll inside its own TextView.
        tvEassay.setMovementMethod(ScrollingMovementMethod.getInstance());
        tvEassay.setText(mPage.getQuestionVersion().getContent());
        btnPreview = (TextView)view.findViewById(R.id.btn_preview);
        btnNext = (TextView)view.findViewById(R.id.btn_next);
        btnCommit = (TextView)view.findViewById(R.id.btn_submit);
        tvIndicator = (TextView)view.findViewById(R.id.tv_progress);

        mRecyclerView = (RecyclerView)view.findViewById(R.id.recyclerView);
        // one question per page, paged horizontally
        layoutManager = new PagerGridLayoutManager(1,1,1);
        mRecyclerView.setLayoutManager(layoutManager);
        new PagerGridSnapHelper().attachToRecyclerView(mRecyclerView);
        mAdapter = new Adapter(mPage.getQuestionVersion());
        mRecyclerView.setAdapter(mAdapter);
        layoutManager.setPageListener(new PagerGridLayoutManager.PageListener() {
            @Override
            public void onPageSizeChanged(int i) {

            }

            @Override
            public void onPageSelect(int i) {
                // With one item per page, the page index equals the question index. For four
                // questions, page 0 hides previous, pages 0 to 2 show next, and page 3 swaps next
                // for submit.
                if (i==0){
                    btnPreview.setVisibility(View.INVISIBLE);
                }else {
                    btnPreview.setVisibility(View.VISIBLE);
                }
                if (i == mAdapter.getItemCount()-1){
                    btnNext.setVisibility(View.INVISIBLE);
                    btnCommit.setVisibility(View.VISIBLE);
                }else {
                    btnNext.setVisibility(View.VISIBLE);
                    btnCommit.setVisibility(View.INVISIBLE);
                }
                updateIndicatorText(i);
            }
        });

        // The page listener has not fired for the first page yet, so the starting button state is
        // set by hand. With a single question, submit shows straight away.
        btnPreview.setVisibility(View.INVISIBLE);
        if (mAdapter.getItemCount() == 1){
            btnNext.setVisibility(View.INVISIBLE);
            btnCommit.setVisibility(View.VISIBLE);
        }

        btnPreview.setOnClickListener(view1 -> {
            AbcTipVoicePlay.playTabEffect();
            layoutManager.prePage();
        });
        btnNext.setOnClickListener(v -> {
            AbcTipVoicePlay.playTabEffect();
            layoutManager.nextPage();
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the presenter as the fragment leaves its host.
        mPresenter.onDestroy();
    }

    @Override
    protected void needDoExercise() {
        // In answering mode, submit sends each question's selected key, or null where nothing was
        // chosen. It then waits under a progress dialog for saveSucceed or saveFailure.
        btnCommit.setOnClickListener(view -> {
            AbcTipVoicePlay.playTabEffect();
            showProgressDialog("提交答案中...");
            mPresenter.saveAnswer(mAdapter.getAnswer());
        });
    }

    @Override
    protected void needCorrect() {
        // In correction mode, submit does not save; it shows the current selections as answers.
        btnCommit.setOnClickListener(v -> {
            AbcTipVoicePlay.playTabEffect();
            showCorrectAnswer();
        });
    }

    @Override
    protected void needLookOver() {
        // Review mode shows the saved answer sheet at once.
        showSheetAnswer();
    }

    @Override
    protected void showCorrectAnswer() {
        super.showCorrectAnswer();
        // Only the option keys are passed on, in question order. For three questions with only the
        // second answered B, the list is [null, B, null].
        List<TwoCouple<QuestionVersion,String>> twoCouples = mAdapter.getAnswer();
        ArrayList<String> contents = new ArrayList<>(twoCouples.size());
        for (int i=0;i<twoCouples.size();i++){
            contents.add(twoCouples.get(i).valueB);
        }
        // commitAllowingStateLoss lets the swap run even after the fragment state has been saved.
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_content,EssayAnswerFragment.newInstance2(mPage, contents)).commitAllowingStateLoss();
    }

    @Override
    protected void showSheetAnswer() {
        // Uses the same container as showCorrectAnswer, so the sheet replaces whatever answer view
        // is already there.
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_content,EssayAnswerFragment.newInstance(mPage,mAnswerSheet)).commitAllowingStateLoss();
    }

    private void updateIndicatorText(int position){
        // The int addition runs before concatenation, so position 2 out of 5 questions shows 3/5.
        tvIndicator.setText(position+1+"/"+mAdapter.getItemCount());
    }

    @Override
    public void kContinue() {
        // In correction mode, the question version id is sent for correction and doNext waits for
        // correctSucceed. Otherwise the exercise moves on directly.
        if (isCorrect()){
            showProgressDialog("更正中...");
            mPresenter.correct(mPage.getQuestionVersion().getId());
        }else {
            doNext();
        }
    }

    @Override
    public void saveSucceed(AnswerSheet answerSheet) {
        super.saveSucceed(answerSheet);
        // A result type of 1 plays the correct sound; any other value plays the incorrect one.
        if (answerSheet.getResultType() == 1){
            AbcTipVoicePlay.playAnswerCorrect();
        }else {
            AbcTipVoicePlay.playAnswerIncorrect();
        }
        showSheetAnswer();
    }

    @Override
    public void saveFailure(String error) {
        super.saveFailure(error);
        hideProgressDialog();
        showToast(error);
    }

    @Override
    public void correctSucceed() {
        super.correctSucceed();
        hideProgressDialog();
        // Moves on only once the correction succeeds. On failure the user stays on this exercise
        // and sees the error.
        doNext();
    }

    @Override
    public void correctFailure(String error) {
        super.correctFailure(error);
        hideProgressDialog();
        showToast(error);
    }

    @Override
    public void setPresenter(EssayReadContract.Presenter presenter) {
        mPresenter = presenter;
    }

    class Adapter extends RecyclerView.Adapter<MyViewHolder>{

        private List<QuestionVersion> mQuestionVersions;
        /**
         * Holds one slot per child question, in the same order as mQuestionVersions; null marks an
         * unanswered question.
         */
        private Option[] mSelectOption;

        public Adapter(QuestionVersion questionVersion) {
            mQuestionVersions = questionVersion.getQuestionVersionChildren();
            mSelectOption = new Option[getItemCount()];
            for (int i=0;i<mSelectOption.length;i++){
                mSelectOption[i] = null;
            }
        }

        /**
         * Pairs every child question with its selected key in list order, so the result has
         * exactly one entry per question.
         */
        public List<TwoCouple<QuestionVersion,String>> getAnswer(){
            List<TwoCouple<QuestionVersion,String>> result = new ArrayList<>();
            for (int i=0;i<mQuestionVersions.size();i++){
                Option option = mSelectOption[i];
                result.add(new TwoCouple<QuestionVersion,String>(mQuestionVersions.get(i),option==null?null:option.getKey()));
            }
            return result;
        }

        @Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            final View view = getLayoutInflater().inflate(R.layout.item_essay_question,parent,false);
            return new MyViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
            final QuestionVersion questionVersion = mQuestionVersions.get(position);
            // Read before the buttons are rebuilt, so a recycled holder shows this position's
            // choice and not the one it showed before.
            final Option selectOption = mSelectOption[position];
            holder.tvQTitle.setText(getResources().getString(R.string.exercise_essay_question_title,position+1,questionVersion.getContent()));
            // Holders are reused, so the previous question's buttons are removed before the new
            // ones are added.
            holder.mOptionsLayout.removeAllViews();
            for (Option option:questionVersion.getOptions()){
                RadioButton btnOption = (RadioButton)getLayoutInflater().inflate(R.layout.layout_question_option, holder.mOptionsLayout,false);
                btnOption.setText(option.getValue());
                btnOption.setTag(option);
                btnOption.setBackground(get(option.getKey()));
                holder.mOptionsLayout.addView(btnOption);
                // The check is restored before the listener is attached, so restoring it does not
                // run the listener.
                if (selectOption != null
                        && TextUtils.equals(option.getKey(),selectOption.getKey())){
                    btnOption.setChecked(true);
                }
                btnOption.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    if (isChecked){
                        Option option1 = (Option) buttonView.getTag();
                        // The holder's adapter position is read at click time rather than captured
                        // at bind time. Unchecking is ignored, so a choice changes only when
                        // another option is checked.
                        mSelectOption[holder.getAdapterPosition()] = option1;
                    }
                });
            }
        }

        /**
         * Builds the drawable for one option key. The checked state must be added before the empty
         * state set, because the empty set matches every state and the first match wins.
         */
        private StateListDrawable get(String text){
            StateListDrawable stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{android.R.attr.state_checked},new ChoiceOptionDrawable(getActivity(),text, ChoiceOptionDrawable.OptionType.CHECK));
            stateListDrawable.addState(new int[]{},new ChoiceOptionDrawable(getActivity(),text, ChoiceOptionDrawable.OptionType.UNCHECK));
            return stateListDrawable;
        }

        @Override
        public int getItemCount() {
            // A question without children gives zero pages and an empty answer list.
            return mQuestionVersions==null?0:mQuestionVersions.size();
        }
    }

    /**
     * Holds the question title and the RadioGroup that is refilled with option buttons on each
     * bind.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{

        TextView tvQTitle;
        RadioGroup mOptionsLayout;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            tvQTitle = itemView.findViewById(R.id.tv_q_title);
            mOptionsLayout = itemView.findViewById(R.id.layout_option);
        }
    }
}
