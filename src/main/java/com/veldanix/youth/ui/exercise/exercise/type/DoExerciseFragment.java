/*
 * Drives one exercise page. On attach it reads the exercise, page, answer sheet and an isCanDo
 * flag from its arguments, then binds views and picks one of three modes: look-only when isCanDo
 * is false, correction when it is true and the exercise is null, and answering otherwise.
 * Presenter results come back through the View callbacks, which close the progress dialog and,
 * after a saved answer, pass the sheet on to the host.
 */
package com.veldanix.youth.ui.exercise.exercise.type;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.veldanix.meten_base.BaseFragment;
import com.veldanix.youth.model.entity.Exercise;
import com.veldanix.youth.model.entity.exercise.QuestionVersionPage;
import com.veldanix.youth.model.entity.exercise.answer.AnswerSheet;
import com.veldanix.youth.ui.exercise.exercise.OnBackInterceptListener;
import com.veldanix.youth.ui.exercise.exercise.OnExerciseNextListener;

import java.util.Objects;

public abstract class DoExerciseFragment extends BaseFragment implements DoExerciseContract2.View, OnBackInterceptListener {
    //是否处于更正模式
    private boolean isCorrect = false;

    protected QuestionVersionPage mPage;
    protected Exercise mExercise;
    protected AnswerSheet mAnswerSheet;
    private OnExerciseNextListener mOnExerciseNextListener;
    protected boolean isCanDo;

    protected boolean isCorrect() {
        return isCanDo && mExercise == null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is optional as a listener; if it doesn't implement the interface, doNext and
        // the onSave notice do nothing.
        if (context instanceof OnExerciseNextListener) {
            mOnExerciseNextListener = (OnExerciseNextListener) context;
        }

        // Throws NullPointerException with this message when the fragment has no arguments; absent
        // keys then read as null, and isCanDo as false.
        Objects.requireNonNull(getArguments(), "题目缺少必要的参数");
        mExercise = getArguments().getParcelable("exercise");
        mPage = getArguments().getParcelable("page");
        mAnswerSheet = getArguments().getParcelable("answerSheet");
        isCanDo = getArguments().getBoolean("isCanDo");
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        //初始化控件
        onViewBind(view, savedInstanceState);
        //根据是否能够操作，显示页面内容
        if (isCanDo) {
            //有题目，则做
            //错题，则更正
            if (mExercise == null) {
                isCorrect = true;
                needCorrect();
            } else {
                //显示做题界面
                needDoExercise();
            }
        } else {
            needLookOver();
        }
    }

    @Override
    public boolean backIntercept() {
        // Back is held only while answering a present exercise whose sheet isn't saved yet; once
        // saveSucceed stores a sheet, back passes through.
        if (isCanDo) {
            //有题目且尚未保存答题卡时拦截返回
            return mExercise != null && mAnswerSheet == null;
        }
        return false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mOnExerciseNextListener = null;
    }

    public void doNext() {
        if (mOnExerciseNextListener != null) mOnExerciseNextListener.onNext();
    }

    protected void showSheetAnswer() {

    }

    protected void showCorrectAnswer() {

    }

    /**
     * 在 onViewCreated 中调用
     * 初始化控件，设置view需要的数据和监听
     */
    protected abstract void onViewBind(View view, Bundle savedInstanceState);


    /**
     * 当前有题目，没有完成
     */
    protected abstract void needDoExercise();

    /**
     * 可以操作但没有题目，进行错题更正
     */
    protected abstract void needCorrect();

    /**
     * 不能操作，仅查看
     */
    protected abstract void needLookOver();

    @Override
    public void saveSucceed(AnswerSheet answerSheet) {
        // Stored before the host hears onSave, so backIntercept already returns false when the
        // host reacts.
        mAnswerSheet = answerSheet;
        hideProgressDialog();
        if (mOnExerciseNextListener != null) mOnExerciseNextListener.onSave(answerSheet);
    }

    @Override
    public void saveFailure(String msg) {
        hideProgressDialog();
    }

    @Override
    public void correctSucceed() {
        hideProgressDialog();
    }

    @Override
    public void correctFailure(String msg) {
        hideProgressDialog();
    }
}
