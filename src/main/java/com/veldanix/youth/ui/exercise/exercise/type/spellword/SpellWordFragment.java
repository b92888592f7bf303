/*
 * Runs a listen-and-spell exercise screen: a child fragment shows the picture and audio, a
 * flex-wrapped row shows the word with its open slots, and a flex-wrapped pool offers the options
 * to tap. Each tap plays a sound, appends the option to mSelectOptions and writes it into the next
 * open slot; once no slot is open the pool is disabled and the button is set up. The presenter,
 * built in onAttach, supplies the answer, slot layout and media URLs, and reports save and
 * correction results back through the view callbacks. The clear icon undoes every choice.
 */
package com.veldanix.youth.ui.exercise.exercise.type.spellword;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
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
import com.veldanix.youth.model.exercise.Factory2;
import com.veldanix.youth.model.exercise.factory.SpellWordAnswerFactory;
import com.veldanix.youth.ui.exercise.exercise.clip.PictureMusicFragment;
import com.veldanix.youth.ui.exercise.exercise.type.DoExerciseFragment;
import com.veldanix.youth.utils.AbcTipVoicePlay;

import java.util.ArrayList;
import java.util.List;

/**
 * 听录音拼写单词-view层
 */
public class SpellWordFragment extends DoExerciseFragment implements SpellWordContract.View{

    private SpellWordContract.Presenter mPresenter;
    private TextView tvSpellResult;//拼写结果
    private RecyclerView recyclerViewP;//进度
    private ImageView ivClear;//清除
    private RecyclerView recyclerViewS;//拼写单词
    private TextView btnContinue;//按钮
    private ViewStub layoutTip;//提示布局
    private View layoutSpellProgress;//拼写 进度布局
    private View layoutTipView;//已加载的提示布局

    private SpellProgressAdapter mAdapter;//进度条适配器
    private SpellSelectAdapter mAdapter2;//拼写单词适配器
    /**
     * Options in the order they were tapped; this is what saveAnswer submits, so the clear action
     * empties it together with both adapters to keep it in step with the filled slots.
     */
    private List<Option> mSelectOptions = new ArrayList<>();

    public static SpellWordFragment newInstance(Exercise exercise, QuestionVersionPage page, AnswerSheet answerSheet, boolean isCanDo){
        Bundle bundle = new Bundle();
        bundle.putParcelable("exercise",exercise);
        bundle.putParcelable("page",page);
        bundle.putParcelable("answerSheet",answerSheet);
        bundle.putBoolean("isCanDo",isCanDo);
        SpellWordFragment fragment = new SpellWordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Factory2 factory = new SpellWordAnswerFactory(mExercise,mPage);
        // The presenter's constructor calls setPresenter on this fragment, so mPresenter is set
        // here, before the view is created.
        new SpellWordPresenter(this,factory,mPage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_spell_word,container,false);
    }

    @Override
    protected void onViewBind(View mView, Bundle savedInstanceState) {

        /*构建显示视图Start*/
        // title
        String content = "听录音拼写单词";
        TextView tvCaption = (TextView) mView.findViewById(R.id.tv_caption);
        tvCaption.setText(getResources().getString(R.string.exercise_caption_title,mPage.getSortIndex(),content));
        //拼写结果
        tvSpellResult = (TextView) mView.findViewById(R.id.tv_spell_result);
        recyclerViewP = (RecyclerView) mView.findViewById(R.id.recyclerView_progress);
        //图片音频
        PictureMusicFragment pictureMusicFragment = PictureMusicFragment.newInstance(mPresenter.getImaUrl(),
                mPresenter.getAudioUrl());
        // commitAllowingStateLoss lets the transaction run even after the host state has been
        // saved, at the cost of the change possibly being lost on restore.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragment_child, pictureMusicFragment)
                .commitAllowingStateLoss();
        //清除
        ivClear = (ImageView) mView.findViewById(R.id.iv_clear);
        //选择单词
        recyclerViewS = (RecyclerView) mView.findViewById(R.id.recyclerView_select);
        //按钮
        btnContinue = (TextView) mView.findViewById(R.id.btn_continue);
        //layout_spell_progress
        layoutSpellProgress = mView.findViewById(R.id.layout_spell_progress);
        //提示布局
        layoutTip = (ViewStub) mView.findViewById(R.id.layout_tip);
        // Reset on every bind so showErrorTip inflates the stub of this view instead of reusing a
        // tip view from an earlier one.
        layoutTipView = null;

         /*构建拼写进度*/
        //设置布局管理器
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getActivity());
        //设置为横向排列
        layoutManager.setFlexDirection(FlexDirection.ROW);
        //设置是否换行
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        //设置item之间间隔样式
        layoutManager.setJustifyContent(JustifyContent.CENTER);
        recyclerViewP.setLayoutManager(layoutManager);
        /*构建拼写单词Start*/
        //设置布局管理器
        FlexboxLayoutManager layoutManager2 = new FlexboxLayoutManager(getActivity());
        //设置为横向排列
        layoutManager2.setFlexDirection(FlexDirection.ROW);
        //设置是否换行
        layoutManager2.setFlexWrap(FlexWrap.WRAP);
        //设置item之间间隔样式
        layoutManager2.setJustifyContent(JustifyContent.CENTER);
        recyclerViewS.setLayoutManager(layoutManager2);
        // The progress row is built from the presenter's character list, while the pool comes
        // straight from the question's options.
        mAdapter = new SpellProgressAdapter(getActivity(),mPresenter.getWaitingDisplay());
        recyclerViewP.setAdapter(mAdapter);
        mAdapter2 = new SpellSelectAdapter(getActivity(),mPage.getQuestionVersion().getOptions());
        recyclerViewS.setAdapter(mAdapter2);
        recyclerViewS.addItemDecoration(mAdapter2.getDivider(getActivity()));
        mAdapter2.setOnWordSelectListener(option -> {
            AbcTipVoicePlay.playTabEffect();
            mSelectOptions.add(option);
            mAdapter.fill(option);
            // Disabling the pool once every slot is filled stops further taps, which fill would
            // have no open slot for.
            mAdapter2.setEnabel(!mAdapter.isComplete());
            if(mAdapter.isComplete()){
                //判断答案是否正确
                boolean right = isCorrect();
                if(!right){
                    btnContinue.setVisibility(View.VISIBLE);
                    btnContinue.setText("OK,填好了");
                    btnContinue.setOnClickListener(view -> {
                        AbcTipVoicePlay.playTabEffect();
                        showProgressDialog("保存答案中...");
                        // Submits the options in tap order, not the built word; the outcome comes
                        // back through saveSucceed or saveFailure.
                        mPresenter.saveAnswer(mSelectOptions);
                    });
                }else{
                    btnContinue.setVisibility(View.VISIBLE);
                    btnContinue.setText("下一步");
                    btnContinue.setOnClickListener(view -> {
                        AbcTipVoicePlay.playTabEffect();
                        showProgressDialog("更正中....");
                        // The outcome comes back through correctSucceed or correctFailure, both of
                        // which close the progress dialog.
                        mPresenter.correct(mPage.getQuestionVersion().getId());
                    });
                    //显示正确答案
                    showCorrectAnswer();
                }
            }
        });
        ivClear.setOnClickListener(view -> {
            AbcTipVoicePlay.playTabEffect();
            // Showing the progress row again and hiding the result text undoes showResult before
            // both adapters are emptied; resetting the pool also re-enables taps.
            layoutSpellProgress.setVisibility(View.VISIBLE);
            tvSpellResult.setVisibility(View.GONE);
            mSelectOptions.clear();
            mAdapter.reset();
            mAdapter2.reset();
        });
    }

    @Override
    protected void needDoExercise() {
        //初始化按钮
        btnContinue.setVisibility(View.GONE);
        // Only the text is reset; the button stays hidden until every slot is filled, and its
        // click action is set then.
        btnContinue.setText("OK,填好了");
    }

    @Override
    protected void needCorrect() {
        //初始化按钮
        btnContinue.setVisibility(View.GONE);
        btnContinue.setText("OK,填好了");
    }

    @Override
    protected void needLookOver() {
        // Here the pool never accepts taps, and the button only moves on to the next exercise.
        mAdapter2.setEnabel(false);
        btnContinue.setVisibility(View.VISIBLE);
        btnContinue.setText("继续");
        btnContinue.setOnClickListener(view -> {
            AbcTipVoicePlay.playTabEffect();
            doNext();
        });
        //显示已提交的答案
        showSheetAnswer();
    }

    @Override
    protected void showSheetAnswer() {
        super.showSheetAnswer();
        if(mAnswerSheet != null){
            List<Option> keys = mAnswerSheet.getAnswers().getKeys();
            for(Option option:keys){
                // Saved keys go into the slots in list order, each taking the leftmost open slot,
                // so the order of the saved list decides the word shown.
                mAdapter.fill(option);
            }
            // The saved options are then taken out of the pool by key and the pool is hidden;
            // INVISIBLE keeps its space in the layout.
            mAdapter2.remove(keys);
            mAdapter2.setEnabel(false);
            recyclerViewS.setVisibility(View.INVISIBLE);
            String result = mAdapter.getResult();
            showResult(result, mPresenter.isRight(result));
        }else{
            // With no saved sheet the pool is locked and only the tip with the correct answer is
            // shown.
            mAdapter2.setEnabel(false);
            showErrorTip();
        }
    }

    @Override
    protected void showCorrectAnswer() {
        super.showCorrectAnswer();
        // The word is judged again from the filled slots, and the sound played follows that
        // judgement.
        String result = mAdapter.getResult();
        boolean correct = mPresenter.isRight(result);
        showResult(result,mPresenter.isRight(result));
        if(correct){
            AbcTipVoicePlay.playAnswerCorrect();
        }else{
            AbcTipVoicePlay.playAnswerIncorrect();
        }
    }

    /**
     * Replaces the progress row with the finished word, colored by whether it is right; a wrong
     * word also slides in the tip with the correct answer. The row becomes INVISIBLE rather than
     * GONE, so the layout does not shift.
     */
    private void showResult(String result,boolean right) {
        layoutSpellProgress.setVisibility(View.INVISIBLE);
        tvSpellResult.setVisibility(View.VISIBLE);
        tvSpellResult.setText(result);
        if(right){
            tvSpellResult.setBackgroundColor(Color.parseColor("#66CC33"));
        }else{
            tvSpellResult.setBackgroundColor(Color.parseColor("#FF6964"));
            //显示错误提示信息
            showErrorTip();
        }
        // Only the text changes here; callers decide the button's visibility and click action.
        btnContinue.setText("继续");
    }

    /**
     * A ViewStub can be inflated only once, so the inflated view is kept and reused on later
     * calls for the same fragment view.
     */
    private void showErrorTip(){
        if(layoutTipView == null){
            layoutTipView = layoutTip.inflate();
        }
        View view = layoutTipView;
        // The correct answer text is refreshed on every call, also when the tip view is reused.
        TextView tvAnswer = view.findViewById(R.id.tv_right_answer);
        tvAnswer.setText("正确答案："+mPresenter.getAnswer());
        /*属性动画：向上平移view*/
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y,
                DensityUtils.dip2px(getActivity(),134),0);
        // The tip starts 134dp below its resting place and slides up to it over 300 ms.
        objectAnimator.setDuration(300);
        objectAnimator.start();
    }

    @Override
    public void saveSucceed(AnswerSheet answerSheet) {
        super.saveSucceed(answerSheet);
        //显示答题结果
        String result = mAdapter.getResult();
        showResult(result,mPresenter.isRight(result));
        // The sound follows the result type of the saved sheet, while the color in showResult
        // follows the presenter's local comparison.
        if(mAnswerSheet.getResultType() ==1){
            AbcTipVoicePlay.playAnswerCorrect();
        }else{
            AbcTipVoicePlay.playAnswerIncorrect();
        }
        btnContinue.setVisibility(View.VISIBLE);
        btnContinue.setText("继续");
        // Replaces the submit action, so a second tap moves on instead of saving again.
        btnContinue.setOnClickListener(view -> {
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
        hideProgressDialog();
        // Success moves straight on to the next exercise without showing a result here.
        doNext();
    }

    @Override
    public void correctFailure(String msg) {
        hideProgressDialog();
        showToast(msg);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void setPresenter(SpellWordContract.Presenter presenter) {
       mPresenter = presenter;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Lets the presenter drop its view reference once the fragment leaves its activity.
        mPresenter.onDestroy();
    }

}
