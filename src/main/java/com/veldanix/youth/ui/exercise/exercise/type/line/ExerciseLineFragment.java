/*
 * Shows one matching question with left text cards and right picture cards, joined by lines drawn
 * through CardGather, while ExerciseLinePresenter judges the pairs. Once every card is connected,
 * the listener either shows the judged answer for correction or saves the connections. Save and
 * correction results come back through the View callbacks. These colour the cards, slide up a tip
 * listing the reference pairs, and rebind the bottom button to continue, retry or correct. The
 * presenter is created in onAttach, so it exists before any view step uses mPresenter.
 */
package com.veldanix.youth.ui.exercise.exercise.type.line;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.veldanix.meten_base.utils.DensityUtils;
import com.veldanix.youth.R;
import com.veldanix.youth.model.TwoCouple;
import com.veldanix.youth.model.entity.Exercise;
import com.veldanix.youth.model.entity.exercise.QuestionVersionPage;
import com.veldanix.youth.model.entity.exercise.answer.AnswerSheet;
import com.veldanix.youth.model.entity.exercise.answer.MatchingAnswer;
import com.veldanix.youth.model.exercise.factory.MatchAnswerFactory;
import com.veldanix.youth.ui.exercise.exercise.type.DoExerciseFragment;
import com.veldanix.youth.utils.AbcTipVoicePlay;

import java.util.List;

public class ExerciseLineFragment extends DoExerciseFragment
        implements ExerciseLineContract.View {

    private ExerciseLineContract.Presenter mPresenter;
    private RecyclerView recyclerViewLeft;
    private RecyclerView recyclerViewRight;
    private ConnectionQuestionView mConnectionQuestionView;
    private ViewStub layoutTip;
    private CardGather mCardGather;
    private TextView btnContinue;

    /**
     * Packs the exercise, page, saved answer sheet and the can-do flag into arguments under fixed
     * keys, so the system can recreate the fragment from its arguments.
     */
    public static ExerciseLineFragment newInstance(Exercise exercise, QuestionVersionPage page, AnswerSheet answerSheet, boolean isCanDo) {
        Bundle args = new Bundle();
        args.putParcelable("exercise", exercise);
        args.putParcelable("page", page);
        args.putParcelable("answerSheet", answerSheet);
        args.putBoolean("isCanDo", isCanDo);

        ExerciseLineFragment fragment = new ExerciseLineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The presenter's constructor calls setPresenter on this view, which is how mPresenter
        // gets its value; no reference to it is kept here otherwise.
        new ExerciseLinePresenter(this,
                new MatchAnswerFactory(mExercise, mPage),
                mPage);
    }

    @Nullable
    @Override
    public android.view.View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exercise_line, container, false);
    }

    @Override
    protected void onViewBind(android.view.View view, @Nullable Bundle savedInstanceState) {
        TextView mTextView = view.findViewById(R.id.tv_caption);
        mTextView.setText(getResources().getString(R.string.exercise_caption_title, mPage.getSortIndex(), "连线题"));

        recyclerViewLeft = view.findViewById(R.id.recyclerView_left);
        recyclerViewRight = view.findViewById(R.id.recyclerView_right);
        mConnectionQuestionView = view.findViewById(R.id.connection);
        layoutTip = view.findViewById(R.id.layout_tip);
        btnContinue = view.findViewById(R.id.btn_continue);
        btnContinue.setVisibility(android.view.View.GONE);

        mCardGather = new CardGather(getActivity(), recyclerViewLeft, recyclerViewRight, mConnectionQuestionView);
        mCardGather.setData(mPage.getQuestionVersion().getOptions());
        mCardGather.setOnAskConnectListener(() -> {
            // Runs after each connection and does nothing until every card is paired. An answer
            // that isCorrect accepts goes straight to the correction view. Otherwise the pairs are
            // sent for saving, and the progress dialog stays until saveSucceed or saveFailure.
            if (mCardGather.isComplete()) {
                if (isCorrect()) {
                    showCorrectAnswer();
                } else {
                    showProgressDialog("保存答案中...");
                    mPresenter.saveAnswer(mCardGather.getConnectResult());
                }
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Releases the presenter when the fragment leaves its activity, pairing with its creation
        // in onAttach.
        mPresenter.onDestroy();
    }

    @Override
    protected void needLookOver() {
        // Look-over mode only displays the stored sheet, and the button moves on without saving
        // anything.
        showSheetAnswer();
        btnContinue.setVisibility(android.view.View.VISIBLE);
        btnContinue.setText("继续");
        btnContinue.setOnClickListener(v -> {
            AbcTipVoicePlay.playTabEffect();
            doNext();
        });
    }

    @Override
    protected void needDoExercise() {

    }

    @Override
    protected void needCorrect() {

    }

    @Override
    protected void showCorrectAnswer() {
        super.showCorrectAnswer();

        // Judges the current on-screen pairs against the reference answers and colours each card
        // from that verdict.
        List<TwoCouple<MatchingAnswer, Boolean>> rightConnections = mPresenter.getAnswer(mCardGather.getConnectResult());
        mCardGather.setAnswer(rightConnections);

        String wrongDescription = mPresenter.getWrongDescription(rightConnections);
        // The tip appears only when at least one pair is wrong and has a reference match. It
        // slides up from 134 dp below its rest position to zero over 300 ms.
        if (!TextUtils.isEmpty(wrongDescription)) {
            android.view.View tipView = layoutTip.inflate();
            TextView mTvRightAnswer = tipView.findViewById(R.id.tv_right_answer);
            mTvRightAnswer.setText("正确答案：" + wrongDescription);
            ObjectAnimator.ofFloat(tipView,
                    android.view.View.TRANSLATION_Y,
                    DensityUtils.dip2px(getActivity(), 134), 0f)
                    .setDuration(300)
                    .start();
        }
        btnContinue.setVisibility(android.view.View.VISIBLE);
        btnContinue.setText("继续");
        // In this view the button submits a correction for the question version and waits for
        // correctSucceed or correctFailure.
        btnContinue.setOnClickListener(v -> {
            showProgressDialog("更正中...");
            mPresenter.correct(mPage.getQuestionVersion().getId());
        });
    }

    @Override
    protected void showSheetAnswer() {
        super.showSheetAnswer();
        // A result type other than 1 counts as wrong and shows the tip. With no sheet the cards
        // are cleared, and the tip lists every reference pair, because getWrongDescription treats
        // a null sheet as all wrong.
        if (mAnswerSheet != null) {
            if (mAnswerSheet.getResultType() != 1) {
                showErrorLayout();
            }
            mCardGather.setAnswer(mPresenter.getAnswer(mAnswerSheet));
        } else {
            mCardGather.setAnswer(null);
            showErrorLayout();
        }

    }

    @Override
    public void saveSucceed(AnswerSheet answerSheet) {
        super.saveSucceed(answerSheet);
        btnContinue.setVisibility(android.view.View.VISIBLE);
        btnContinue.setText("继续");
        mCardGather.setAnswer(mPresenter.getAnswer(mAnswerSheet));
        btnContinue.setOnClickListener(v -> {
            AbcTipVoicePlay.playTabEffect();
            doNext();
        });
        showSheetAnswer();
        // Result type 1 plays the correct sound and any other value the incorrect one, the same
        // rule showSheetAnswer uses for the tip.
        if (answerSheet.getResultType() != 1) {
            AbcTipVoicePlay.playAnswerIncorrect();
        } else {
            AbcTipVoicePlay.playAnswerCorrect();
        }
    }

    /**
     * Builds the tip from the saved sheet. It is skipped when the description is null or empty,
     * for example when every saved pair matches its reference.
     */
    private void showErrorLayout() {
        String wrongDescription = mPresenter.getWrongDescription(mAnswerSheet);
        if (!TextUtils.isEmpty(wrongDescription)) {
            android.view.View tipView = layoutTip.inflate();
            TextView mTvRightAnswer = tipView.findViewById(R.id.tv_right_answer);
            mTvRightAnswer.setText("正确答案：" + wrongDescription);
            ObjectAnimator.ofFloat(tipView,
                    android.view.View.TRANSLATION_Y,
                    DensityUtils.dip2px(getActivity(), 134), 0f)
                    .setDuration(300)
                    .start();
        }
    }

    @Override
    public void saveFailure(String error) {
        hideProgressDialog();
        showTaostCenter(error);
        btnContinue.setVisibility(android.view.View.VISIBLE);
        btnContinue.setText("继续提交");
        // The retry button reads the pairs from CardGather again at click time and resubmits them.
        btnContinue.setOnClickListener(v -> {
            AbcTipVoicePlay.playTabEffect();
            mPresenter.saveAnswer(mCardGather.getConnectResult());
        });
    }

    @Override
    public void correctSucceed() {
        hideProgressDialog();
        doNext();
    }

    @Override
    public void correctFailure(String error) {
        hideProgressDialog();
        showTaostCenter(error);
    }

    @Override
    public void setPresenter(ExerciseLineContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
