/*
 * Runs a word-ordering exercise with two wrapping lists: every option starts in the pool,
 * recyclerView2, and a tap moves it to the answer list, recyclerView1, or back again. Once the
 * pool is empty the continue button appears, and it either checks the order at once or saves it
 * through the presenter. Results show as the presenter's joined string on a right or wrong
 * background. When the answer is wrong, a sliding tip gives the reference answer. The presenter
 * created in onAttach comes back through setPresenter and reports through the save and correct
 * callbacks.
 */
package com.veldanix.youth.ui.exercise.exercise.type.vocabulary;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.veldanix.meten_base.utils.DensityUtils;
import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.Exercise;
import com.veldanix.youth.model.entity.exercise.Option;
import com.veldanix.youth.model.entity.exercise.QuestionVersionPage;
import com.veldanix.youth.model.entity.exercise.answer.AnswerSheet;
import com.veldanix.youth.model.exercise.factory.VocabularyAnswerFactory;
import com.veldanix.youth.ui.exercise.exercise.type.DoExerciseFragment;
import com.veldanix.youth.utils.AbcTipVoicePlay;

import java.util.List;

public class VocabularyFragment extends DoExerciseFragment implements VocabularyContract.View {

    public static VocabularyFragment newInstance(Exercise exercise, QuestionVersionPage data, AnswerSheet answerSheet, boolean isCanDo) {
        Bundle args = new Bundle();
        args.putParcelable("exercise", exercise);
        args.putParcelable("page", data);
        args.putParcelable("answerSheet", answerSheet);
        args.putBoolean("isCanDo", isCanDo);
        VocabularyFragment fragment = new VocabularyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private VocabularyContract.Presenter mPresenter;

    private RecyclerView recyclerView1;
    private RecyclerView recyclerView2;

    private MyAdapter mAdapter1;
    private MyAdapter mAdapter2;

    private TextView btnContinue;
    private ViewStub layoutErrorTip;

    private TextView tvHint;

    private View layoutCreate;
    private TextView tvCreateResult;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Needs mExercise and mPage from the base class to be set by now; the presenter is kept
        // only through setPresenter.
        new VocabularyPresenter(this, new VocabularyAnswerFactory(mExercise, mPage));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_vocabulary, container, false);
    }

    @Override
    protected void onViewBind(View view, Bundle savedInstanceState) {
        recyclerView1 = view.findViewById(R.id.recyclerView1);
        recyclerView2 = view.findViewById(R.id.recyclerView2);

        btnContinue = view.findViewById(R.id.btn_continue);
        layoutErrorTip = view.findViewById(R.id.layout_tip);
        tvHint = view.findViewById(R.id.tv_hint);
        layoutCreate = view.findViewById(R.id.layout_create);
        tvCreateResult = view.findViewById(R.id.tv_create_result);
        btnContinue.setVisibility(View.GONE);
        tvCreateResult.setVisibility(View.GONE);

        // Both lists use the same flex layout, placing words left to right and wrapping onto new
        // lines from the start edge.
        FlexboxLayoutManager manager = new FlexboxLayoutManager(getActivity());
        manager.setFlexDirection(FlexDirection.ROW);
        manager.setFlexWrap(FlexWrap.WRAP);
        manager.setJustifyContent(JustifyContent.FLEX_START);
        recyclerView1.setLayoutManager(manager);

        FlexboxLayoutManager m = new FlexboxLayoutManager(getActivity());
        m.setFlexDirection(FlexDirection.ROW);
        m.setFlexWrap(FlexWrap.WRAP);
        m.setJustifyContent(JustifyContent.FLEX_START);
        recyclerView2.setLayoutManager(m);

        mAdapter1 = new MyAdapter(getActivity());
        mAdapter2 = new MyAdapter(getActivity());
        recyclerView1.setAdapter(mAdapter1);
        recyclerView2.setAdapter(mAdapter2);

        recyclerView1.addItemDecoration(mAdapter1.getDivider(getActivity()));
        recyclerView2.addItemDecoration(mAdapter2.getDivider(getActivity()));

        // Only the pool starts filled; the answer list starts empty and grows in tap order.
        mAdapter2.addData(mPage.getQuestionVersion().getOptions());

        // A word tapped out of the answer list goes back to the end of the pool. The hint shows
        // only when the answer list is left empty, and the button hides because the pool is no
        // longer empty.
        mAdapter1.setOnWordChangeListener((word, isEmpty) -> {
            AbcTipVoicePlay.playTabEffect();
            mAdapter2.addData(word);
            if (isEmpty) {
                tvHint.setVisibility(View.VISIBLE);
            } else {
                tvHint.setVisibility(View.GONE);
            }
            btnContinue.setVisibility(View.GONE);
        });
        mAdapter2.setOnWordChangeListener((word, isEmpty) -> {
            AbcTipVoicePlay.playTabEffect();
            mAdapter1.addData(word);
            tvHint.setVisibility(View.GONE);
            // The button appears only once every word has been placed; for example, four options
            // need four taps.
            if (isEmpty) {
                btnContinue.setVisibility(View.VISIBLE);
                btnContinue.setText("OK,做好了");
                // When isCorrect holds, the order is judged on the spot; otherwise a tap saves the
                // answer adapter's live list in its current order.
                if (isCorrect()) {
                    showCorrectAnswer();
                } else {
                    btnContinue.setOnClickListener(v -> {
                                AbcTipVoicePlay.playTabEffect();
                                showProgressDialog("保存答案中....");
                                mPresenter.saveAnswer(mAdapter1.getData());
                            }
                    );
                }
            }
        });

    }

    /**
     * Left empty because the taps and the button are wired in onViewBind for both doing and
     * correcting.
     */
    @Override
    protected void needDoExercise() {

    }

    @Override
    protected void needCorrect() {

    }

    @Override
    protected void needLookOver() {
        // Shows the stored result and makes the button simply move on.
        showSheetAnswer();
        btnContinue.setVisibility(View.VISIBLE);
        btnContinue.setText("继续");
        btnContinue.setOnClickListener(v -> {
                    AbcTipVoicePlay.playTabEffect();
                    doNext();
                }
        );
    }

    @Override
    protected void showCorrectAnswer() {
        super.showCorrectAnswer();
        btnContinue.setText("继续");
        btnContinue.setOnClickListener(v -> {
                    AbcTipVoicePlay.playTabEffect();
                    showProgressDialog("更正中...");
                    mPresenter.correct(mPage.getQuestionVersion().getId());
                }
        );
        layoutCreate.setVisibility(View.GONE);
        tvCreateResult.setVisibility(View.VISIBLE);
        tvCreateResult.setText(mPresenter.getJointResult(mAdapter1.getData()));
        List<Option> vos = mAdapter1.getData();
        List<Option> ws = mPage.getQuestionVersion().getReferenceAnswers().getKeys();
        boolean b = true;
        for (int i = 0; i < vos.size(); i++) {
            if (!TextUtils.equals(vos.get(i).getKey(), ws.get(i).getKey())) {
                b = false;
                break;
            }
        }
        if (b) {
            AbcTipVoicePlay.playAnswerCorrect();
            tvCreateResult.setBackgroundResource(R.drawable.bg_exercise_right_answer);
        } else {
            AbcTipVoicePlay.playAnswerIncorrect();
            tvCreateResult.setBackgroundResource(R.drawable.bg_exercise_wrong_answer);
            showErrorTip();
        }
    }

    @Override
    protected void showSheetAnswer() {
        layoutCreate.setVisibility(View.GONE);
        recyclerView2.setVisibility(View.GONE);
        tvCreateResult.setVisibility(View.VISIBLE);
        if (mAnswerSheet != null) {
            tvCreateResult.setText(mPresenter.getJointResult(mAnswerSheet.getAnswers().getKeys()));
            if (mAnswerSheet.getResultType() == 1) {
                tvCreateResult.setBackgroundResource(R.drawable.bg_exercise_right_answer);
            } else {
                tvCreateResult.setBackgroundResource(R.drawable.bg_exercise_wrong_answer);
                showErrorTip();
            }
        } else {
            recyclerView2.setVisibility(View.VISIBLE);
            mAdapter2.setEnable(false);
            tvCreateResult.setText("");
            tvCreateResult.setBackgroundResource(R.drawable.bg_exercise_wrong_answer);
            showErrorTip();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mPresenter.onDestroy();
    }

    @Override
    public void saveSucceed(AnswerSheet answerSheet) {
        // The result type comes from mAnswerSheet, not from the parameter, so the saved sheet must
        // be in that field once super.saveSucceed returns; after this the button only moves on.
        super.saveSucceed(answerSheet);
        btnContinue.setText("继续");
        btnContinue.setOnClickListener(v -> {
                    AbcTipVoicePlay.playTabEffect();
                    doNext();
                }
        );
        layoutCreate.setVisibility(View.GONE);
        tvCreateResult.setVisibility(View.VISIBLE);
        tvCreateResult.setText(mPresenter.getJointResult(mAdapter1.getData()));
        if (mAnswerSheet.getResultType() == 1) {
            AbcTipVoicePlay.playAnswerCorrect();
            tvCreateResult.setBackgroundResource(R.drawable.bg_exercise_right_answer);
        } else {
            AbcTipVoicePlay.playAnswerIncorrect();
            tvCreateResult.setBackgroundResource(R.drawable.bg_exercise_wrong_answer);
            showErrorTip();
        }
    }

    @Override
    public void saveFailure(String message) {
        super.saveFailure(message);
        showToast(message);
    }

    private void showErrorTip() {
        // Inflates the tip stub, writes the joined reference answer into it and slides it up from
        // 134 dp below its place to rest over 300 ms.
        View view = layoutErrorTip.inflate();
        ((TextView) view.findViewById(R.id.tv_right_answer)).setText("正确答案：" + mPresenter.getJointResult(mPage.getQuestionVersion().getReferenceAnswers().getKeys()));
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, DensityUtils.dip2px(getActivity(), 134), 0);
        animator.setDuration(300).start();
    }

    @Override
    public void correctSucceed() {
        super.correctSucceed();
        hideProgressDialog();
        doNext();
    }

    @Override
    public void correctFailure(String message) {
        super.correctFailure(message);
        hideProgressDialog();
        showToast(message);
    }

    @Override
    public void setPresenter(VocabularyContract.Presenter presenter) {
        mPresenter = presenter;
    }


}
