/*
 * Screen for one picture-reading question. It shows a picture-and-audio child fragment above a
 * list of word options, and takes the user through choosing, saving, reviewing and correcting.
 * onAttach builds the presenter, which registers itself through setPresenter before onViewBind
 * reads its URLs. A choice either goes straight to showCorrectAnswer or arms the continue button
 * to save. saveSucceed, showSheetAnswer and showCorrectAnswer all end in showAnswer, which marks
 * the options and can slide in the right-answer tip. The base class decides when the need* hooks
 * run.
 */
package com.veldanix.youth.ui.exercise.exercise.type.pictureread;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldanix.meten_base.utils.DensityUtils;
import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.Exercise;
import com.veldanix.youth.model.entity.exercise.Option;
import com.veldanix.youth.model.entity.exercise.QuestionVersionPage;
import com.veldanix.youth.model.entity.exercise.answer.AnswerSheet;
import com.veldanix.youth.model.exercise.factory.PictureReadAnswerFactory;
import com.veldanix.youth.ui.exercise.exercise.clip.PictureMusicFragment;
import com.veldanix.youth.ui.exercise.exercise.type.DoExerciseFragment;
import com.veldanix.youth.utils.AbcTipVoicePlay;

import java.util.ArrayList;
import java.util.List;

public class PictureReadFragment extends DoExerciseFragment implements PictureReadContract.View {
    private OptionAdapter mAdapter;
    private PictureReadContract.Presenter mPresenter;
    /**
     * The user's choice, or the answer restored from the sheet. showAnswer compares its key
     * against the reference option.
     */
    private Option mSelectOption;
    private RecyclerView recyclerView;
    private ViewStub mLayoutTip;
    private TextView btnContinue;
    public static PictureReadFragment newInstance(Exercise exercise, QuestionVersionPage page, AnswerSheet answerSheet, boolean isCanDo){
        Bundle bundle=new Bundle();
        bundle.putParcelable("exercise",exercise);
        bundle.putParcelable("page",page);
        bundle.putParcelable("answerSheet",answerSheet);
        bundle.putBoolean("isCanDo",isCanDo);
        PictureReadFragment fragment=new PictureReadFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The constructor calls setPresenter, so mPresenter is set here and already available in
        // onViewBind. This step depends on mExercise and mPage already being filled by the base
        // class.
        new PictureReadPresenter(this,new PictureReadAnswerFactory(mExercise,mPage),mPage);
    }

    @Nullable
    @Override
    public android.view.View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_picture_read,container,false);
    }

    @Override
    protected void onViewBind(android.view.View view, Bundle savedInstanceState) {
        TextView tvCaption=view.findViewById(R.id.tv_caption);
        // The caption number comes from the page's sort index.
        tvCaption.setText(getResources().getString(R.string.exercise_caption_title,mPage.getSortIndex(),"看图选择正确的单词"));
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_child,PictureMusicFragment.newInstance(mPresenter.getPictureUrl(),mPresenter.getAudioUrl()))
                .commitAllowingStateLoss();
        recyclerView=view.findViewById(R.id.recyclerView);
        mLayoutTip = view.findViewById(R.id.layout_tip);
        btnContinue=view.findViewById(R.id.btn_continue);
        // The adapter shows the page's own option list. This is the same list that getRightOption
        // searches, so keys match between them.
        mAdapter=new OptionAdapter(getActivity(),mPage.getQuestionVersion().getOptions());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(mAdapter.getDivider(getActivity()));
        recyclerView.setAdapter(mAdapter);
        // The continue button stays hidden until an option is picked.
        btnContinue.setVisibility(android.view.View.GONE);
        mAdapter.setOnOptionSelectListener(option -> {
            AbcTipVoicePlay.playTabEffect();
            mSelectOption=option;
            btnContinue.setVisibility(android.view.View.VISIBLE);
            btnContinue.setText("OK,选好了");
            // When the inherited isCorrect() returns true, the choice is marked at once without
            // saving. Otherwise the button is armed to save.
            if (isCorrect()){
                showCorrectAnswer();
            }else {
                btnContinue.setOnClickListener(mSaveAnswerListener);
            }
        });
    }

    /**
     * The single choice is wrapped in a one-element list to fit the presenter's answer type. The
     * progress dialog opened here is closed by saveFailure on failure.
     */
    private View.OnClickListener mSaveAnswerListener=view -> {
        AbcTipVoicePlay.playTabEffect();
        List<Option> options=new ArrayList<>(1);
        options.add(mSelectOption);
        showProgressDialog("保存答案中...");
        mPresenter.saveAnswer(options);
    };

    @Override
    protected void needDoExercise() {
        btnContinue.setVisibility(android.view.View.GONE);
        btnContinue.setText("Ok,选好了");
    }

    /**
     * The later calls override the earlier ones, so the button ends up visible with the continue
     * text. Tapping it asks the presenter to correct this question version.
     */
    @Override
    protected void needCorrect() {
        btnContinue.setVisibility(android.view.View.GONE);
        btnContinue.setText("Ok,选好了");
        btnContinue.setVisibility(android.view.View.VISIBLE);
        btnContinue.setText("继续");
        btnContinue.setOnClickListener(view -> {
            AbcTipVoicePlay.playTabEffect();
            mPresenter.correct(mPage.getQuestionVersion().getId());
        });
    }

    @Override
    protected void needLookOver() {
        showSheetAnswer();
        btnContinue.setVisibility(android.view.View.VISIBLE);
        btnContinue.setText("继续");
        btnContinue.setOnClickListener(view -> {
            AbcTipVoicePlay.playTabEffect();
            doNext();
        });
    }

    @Override
    protected void showCorrectAnswer() {
        // Options are disabled before they are marked, so no further pick can happen. The continue
        // button then runs the correction with a progress dialog, which correctSucceed or
        // correctFailure closes.
        super.showCorrectAnswer();
        mAdapter.setEnable(false);
        showAnswer();
        btnContinue.setVisibility(android.view.View.VISIBLE);
        btnContinue.setText("继续");
        btnContinue.setOnClickListener(view -> {
            AbcTipVoicePlay.playTabEffect();
            showProgressDialog("更正中...");
            mPresenter.correct(mPage.getQuestionVersion().getId());
        });
    }

    @Override
    protected void showSheetAnswer() {
        // With a sheet, the first stored key is selected and marked. Without one, mSelectOption
        // may stay null, so showAnswer shows the tip with the right answer.
        if (mAnswerSheet!=null){
            mAdapter.setEnable(false);
             // Assumes the sheet holds at least one key and that its keys are Option instances.
             Option option= (Option) mAnswerSheet.getAnswers().getKeys().get(0);
            mSelectOption=option;
            mAdapter.setSelect(mSelectOption);
            showAnswer();
        }else {
            mAdapter.setEnable(false);
            showAnswer();
        }
    }

    @Override
    public void correctSucceed() {
        super.correctSucceed();
        hideProgressDialog();
        doNext();
    }

    @Override
    public void correctFailure(String msg) {
        super.correctFailure(msg);
        hideProgressDialog();
        showTaostCenter(msg);
    }

    /**
     * Marks nothing when getRightOption() returns null. The tip appears when nothing was chosen or when the
     * chosen key differs from the right one.
     */
    private void showAnswer(){
        Option rightOption=mPresenter.getRightOption();
        if (rightOption==null){
            return;
        }
        mAdapter.setRightAnswer(rightOption);
        if (mSelectOption!=null){
            if (!TextUtils.equals(rightOption.getKey(),mSelectOption.getKey())){
                showErrorTip(rightOption);
            }
        }else {
            showErrorTip(rightOption);
        }
    }
    @Override
    public void saveSucceed(AnswerSheet answerSheet) {
        // After a save the button only advances. showAnswer runs before the sound plays, so the
        // marking and any tip appear along with it.
        super.saveSucceed(answerSheet);
        btnContinue.setText("继续");
        btnContinue.setOnClickListener(view -> {
            AbcTipVoicePlay.playTabEffect();
            doNext();
        });
        showAnswer();
        // result type 1 means the answer was correct
        if (answerSheet.getResultType()==1){
            AbcTipVoicePlay.playAnswerCorrect();
        }else {
            AbcTipVoicePlay.playAnswerIncorrect();
        }
    }

    private void showErrorTip(Option rightOption){
        // ViewStub.inflate replaces the stub in the layout, so it can inflate the tip only once
        // per view.
        android.view.View inflate=mLayoutTip.inflate();
        TextView tvTip=inflate.findViewById(R.id.tv_right_answer);
        tvTip.setText("正确答案："+rightOption.getValue());
        // The tip slides up from 134dp below its place to its resting position over 300 ms.
        ObjectAnimator objectAnimator=ObjectAnimator.ofFloat(inflate,View.TRANSLATION_Y,DensityUtils.dip2px(getActivity(),134),0);
        objectAnimator.setDuration(300);
        objectAnimator.start();
    }

    @Override
    public void saveFailure(String msg) {
        super.saveFailure(msg);
        hideProgressDialog();
        showTaostCenter(msg);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Lets the presenter drop its reference to this view once the fragment leaves its
        // activity.
        mPresenter.onDestroy();
    }

    @Override
    public void setPresenter(PictureReadContract.Presenter presenter) {
        mPresenter=presenter;
    }
}
