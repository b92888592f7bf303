/*
 * Runs one listen-and-choose exercise page. It embeds a child fragment that shows the question
 * picture and plays its audio, lists the page's options as radio buttons, and turns the same
 * option area into a marked, read-only result view once an answer is known. The presenter built in
 * onAttach supplies the media URLs and does the saving and correcting, and it reports back through
 * saveSucceed, saveFailure, correctSucceed and correctFailure. The mode hooks needDoExercise,
 * needCorrect and needLookOver each rewire the single continue button, so its label and click
 * action follow the current stage. mSelectOption carries the chosen option from the radio listener
 * or the saved sheet into saving and the result views.
 */
package com.veldanix.youth.ui.exercise.exercise.type.listener;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.Exercise;
import com.veldanix.youth.model.entity.exercise.Option;
import com.veldanix.youth.model.entity.exercise.QuestionVersionPage;
import com.veldanix.youth.model.entity.exercise.answer.AnswerSheet;
import com.veldanix.youth.model.exercise.factory.ListenerAnswerFactory;
import com.veldanix.youth.ui.exercise.exercise.type.DoExerciseFragment;
import com.veldanix.youth.utils.AbcTipVoicePlay;
import com.veldanix.youth.widget.drawable.ChoiceOptionDrawable;
import com.veldanix.youth.widget.drawable.OptionDrawable;

import java.util.ArrayList;
import java.util.List;

/**
 * 听图片
 */
public class ListenerFragment extends DoExerciseFragment implements ListenerPictureContract.View {

    /**
     * Radio buttons built by packOption, in option order; the list is cleared and refilled on each
     * call, so it never holds buttons from an earlier build.
     */
    private List<RadioButton> mOptionViews = new ArrayList<>();
    /**
     * Holds the read-only marked options drawn by showResult and showCorrectAnswer, in place of
     * the radio buttons.
     */
    private ViewGroup layoutOptions;
    private ViewStub mLayoutTip;
    private RadioGroup mOptionsLayout;
    private TextView btnContinue;
    /**
     * Option the learner picked, set by the radio listener or by showSheetAnswer from the saved
     * sheet; null until one of those runs.
     */
    private Option mSelectOption = null;
    private TextView tvQuestionTitle;
    /**
     * Assigned through setPresenter, which the presenter's constructor calls during onAttach.
     */
    private ListenerPictureContract.Presenter mPresenter;


    public ListenerFragment() {
        // Required empty public constructor
    }

    public static ListenerFragment newInstance(Exercise exercise, QuestionVersionPage page,
                                               AnswerSheet sheet, boolean canDo) {
        // Arguments are used instead of constructor parameters because the framework recreates
        // fragments through the empty constructor.
        Bundle bundle = new Bundle();
        bundle.putParcelable("exercise", exercise);
        bundle.putParcelable("page", page);
        bundle.putParcelable("answerSheet", sheet);
        bundle.putBoolean("isCanDo", canDo);
        ListenerFragment fragment = new ListenerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The result is not stored here: the presenter's constructor calls setPresenter on this
        // view, which is how mPresenter gets assigned.
        new ListenerPicturePresenter(this, new ListenerAnswerFactory(mExercise, mPage), mPage);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_listener, container, false);
    }


    @Override
    protected void onViewBind(View view, Bundle savedInstanceState) {
        //设置标题
        TextView tvCaption = ((TextView) view.findViewById(R.id.tv_caption));
        tvCaption.setText(getResources().getString(R.string.exercise_caption_title, mPage.getSortIndex(), "听对话,根据内容选择最佳选项"));
        // The child fragment gets the picture and audio URLs that the presenter picked out of the
        // page's question files.
        final FragmentTransaction transaction = getChildFragmentManager().beginTransaction().replace(R.id.fragment_child,
                ListenerPictureFragment.newInstance(mPresenter.getPicUrl(), mPresenter.getAudioUrl()));
        // commit throws IllegalStateException once the host has saved its state; the fallback
        // commits at once and accepts that the change may be lost if that saved state is restored.
        try {
            transaction.commit();
        } catch (IllegalStateException e) {
            transaction.commitNowAllowingStateLoss();
        }
        tvQuestionTitle = (TextView) view.findViewById(R.id.tv_question_title);
        mLayoutTip = ((ViewStub) view.findViewById(R.id.layout_result));
        mOptionsLayout = ((RadioGroup) view.findViewById(R.id.radio_group));
        btnContinue = ((TextView) view.findViewById(R.id.btn_continue));
        layoutOptions = (ViewGroup) view.findViewById(R.id.layout_options);


        tvQuestionTitle.setText(mPage.getQuestionVersion().getContent());
        // Runs after mOptionsLayout is bound above, since packOption fills it.
        packOption();
    }


    @Override
    protected void needDoExercise() {
        // The button stays hidden until a radio button is checked; the listener in packOption then
        // shows it with the "Ok,选好了！" label.
        btnContinue.setVisibility(View.GONE);
        btnContinue.setOnClickListener(view -> {
            AbcTipVoicePlay.playTabEffect();
            // The answer is saved as a one-element list to match the presenter's List<Option>
            // answer type; the presenter answers through saveSucceed or saveFailure.
            List<Option> options = new ArrayList<>(1);
            options.add(mSelectOption);
            showProgressDialog("保存答案中...");
            mPresenter.saveAnswer(options);
        });
    }

    @Override
    protected void needCorrect() {
        // In correction mode the button starts hidden, and a click turns the page into the marked
        // answer view.
        btnContinue.setVisibility(View.GONE);
        btnContinue.setOnClickListener(view -> {
            //检查答案
            showCorrectAnswer();
        });
    }

    @Override
    protected void needLookOver() {
        btnContinue.setVisibility(View.VISIBLE);
        btnContinue.setText("继续");
        btnContinue.setOnClickListener(view -> {
            doNext();
        });
        // Look-over mode shows the saved answer at once, and the button only moves on.
        showSheetAnswer();
    }


    @Override
    protected void showCorrectAnswer() {
        // Replaces the radio buttons with marked options and makes the button submit a correction
        // for this question version; correctSucceed then moves on.
        super.showCorrectAnswer();

        btnContinue.setVisibility(View.VISIBLE);
        btnContinue.setText("继续");

        btnContinue.setOnClickListener(view -> {
            AbcTipVoicePlay.playTabEffect();
            showProgressDialog("更正中...");
            mPresenter.correct(mPage.getQuestionVersion().getId());
        });

        layoutOptions.removeAllViews();
        mOptionsLayout.removeAllViews();

        // The first reference key is the right answer; a missing or empty key list leaves it null,
        // so no option is marked right.
        String rightOptionKey = null;
        if (mPage.getQuestionVersion().getReferenceAnswers() != null &&
                mPage.getQuestionVersion().getReferenceAnswers().getKeys() != null &&
                !mPage.getQuestionVersion().getReferenceAnswers().getKeys().isEmpty()) {
            rightOptionKey = ((Option) mPage.getQuestionVersion().getReferenceAnswers().getKeys().get(0)).getKey();
        }

        String selectOptionKey = mSelectOption.getKey();

        // Ends as the right key only if some option carries it, otherwise stays null.
        String resultKey = null;
        for (Option option : mPage.getQuestionVersion().getOptions()) {

            TextView textView = (TextView) this.getLayoutInflater().inflate(R.layout.textview_answer_option,
                    layoutOptions, false);
            textView.setText(option.getValue());
            layoutOptions.addView(textView);

            OptionDrawable optionDrawable;

            // The right check comes first, so a correct pick is drawn as RIGHT, not ERROR. With
            // options A, B, C, right key B and selection C, B is drawn right, C error and A
            // normal.
            if (TextUtils.equals(rightOptionKey, option.getKey())) {
                resultKey = option.getKey();
                optionDrawable = new OptionDrawable(getActivity(), option.getKey(), OptionDrawable.OptionType.RIGHT);
            } else if (selectOptionKey != null && TextUtils.equals(option.getKey(), selectOptionKey)) {
                optionDrawable = new OptionDrawable(getActivity(), option.getKey(), OptionDrawable.OptionType.ERROR);
            } else {
                optionDrawable = new OptionDrawable(getActivity(), option.getKey(), OptionDrawable.OptionType.NORMAL);
            }
            textView.setCompoundDrawables(optionDrawable, null, null, null);
        }

        // In the example above resultKey B differs from selection C, so the tip appears; when no
        // option matched the right key, the null resultKey differs from any non-null selection and
        // the tip also shows.
        if (!TextUtils.equals(resultKey, selectOptionKey)) {
            showAnswerTip();
        }
    }

    @Override
    protected void showSheetAnswer() {
        // A saved sheet supplies the selection (its first answer key) and the marks; without one,
        // the radios are rebuilt and the correct answer is shown as a tip.
        if (mAnswerSheet != null) {
            mSelectOption = (Option) mAnswerSheet.getAnswers().getKeys().get(0);
            showResult();
        } else {
            packOption();
            showAnswerTip();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The presenter drops its reference to this view.
        mPresenter.onDestroy();
    }

    @Override
    public void saveSucceed(AnswerSheet sheet) {
        super.saveSucceed(sheet);
        // Redraws the option area from the answer sheet before the button is switched to
        // advancing.
        showSheetAnswer();
        btnContinue.setText("继续");
        btnContinue.setOnClickListener(view -> {
            AbcTipVoicePlay.playTabEffect();
            doNext();
        });
        // Result type 1 plays the correct sound and any other value the incorrect one, the same
        // test showResult uses to decide on the tip.
        if (mAnswerSheet.getResultType() == 1) {
            AbcTipVoicePlay.playAnswerCorrect();
        } else {
            AbcTipVoicePlay.playAnswerIncorrect();
        }
    }

    @Override
    public void saveFailure(String errorMesssage) {
        super.saveFailure(errorMesssage);
        showTaostCenter(errorMesssage);
    }

    @Override
    public void correctSucceed() {
        // A finished correction leads straight to the next page.
        hideProgressDialog();
        doNext();
    }

    @Override
    public void correctFailure(String error) {
        hideProgressDialog();
        showToast(error);
    }


    /**
     * Works like showCorrectAnswer, but the selection comes from the saved answer sheet rather
     * than mSelectOption, and the tip depends on the sheet's result type rather than on comparing
     * keys.
     */
    public void showResult() {
        layoutOptions.removeAllViews();
        mOptionsLayout.removeAllViews();

        String rightOptionKey = null;
        if (mPage.getQuestionVersion().getReferenceAnswers() != null &&
                mPage.getQuestionVersion().getReferenceAnswers().getKeys() != null &&
                !mPage.getQuestionVersion().getReferenceAnswers().getKeys().isEmpty()) {
            rightOptionKey = ((Option) mPage.getQuestionVersion().getReferenceAnswers().getKeys().get(0)).getKey();
        }

        // Stays null when the sheet has no answer keys; then only the right option is marked and
        // the rest are drawn normal.
        String selectOptionKey = null;
        if (mAnswerSheet.getAnswers() != null && mAnswerSheet.getAnswers().getKeys() != null
                && !mAnswerSheet.getAnswers().getKeys().isEmpty()) {
            selectOptionKey = ((Option) mAnswerSheet.getAnswers().getKeys().get(0)).getKey();
        }

        for (Option option : mPage.getQuestionVersion().getOptions()) {

            TextView textView = (TextView) this.getLayoutInflater().inflate(R.layout.textview_answer_option,
                    layoutOptions, false);
            textView.setText(option.getValue());
            layoutOptions.addView(textView);

            OptionDrawable optionDrawable;

            if (TextUtils.equals(rightOptionKey, option.getKey())) {
                optionDrawable = new OptionDrawable(getActivity(), option.getKey(), OptionDrawable.OptionType.RIGHT);
            } else if (selectOptionKey != null && TextUtils.equals(option.getKey(), selectOptionKey)) {
                optionDrawable = new OptionDrawable(getActivity(), option.getKey(), OptionDrawable.OptionType.ERROR);
            } else {
                optionDrawable = new OptionDrawable(getActivity(), option.getKey(), OptionDrawable.OptionType.NORMAL);
            }
            textView.setCompoundDrawables(optionDrawable, null, null, null);
        }
        if (mAnswerSheet.getResultType() != 1) {
            showAnswerTip();
        }
    }


    /**
     * A ViewStub can be inflated only once, so this must run at most once per view. With key K
     * and analysis A, the text reads "正确答案：K\n答案解析：A".
     */
    private void showAnswerTip() {
        View view = mLayoutTip.inflate();
        List<Option> keys = mPage.getQuestionVersion().getReferenceAnswers().getKeys();
        // With an empty key list the tip text is only the "正确答案：" prefix.
        Option option = keys.isEmpty() ? null : keys.get(0);
        TextView viewById = ((TextView) view.findViewById(R.id.tv_right_answer));
        StringBuilder builder = new StringBuilder("正确答案：");
        if (option != null) {
            builder.append(option.getKey());
        }
        // The analysis line is added only when the analysis is non-empty.
        if (!TextUtils.isEmpty(mPage.getQuestionVersion().getAnalysis())) {
            builder.append("\n");
            builder.append("答案解析：");
            builder.append(mPage.getQuestionVersion().getAnalysis());
        }
        viewById.setText(builder.toString());
    }


    /**
     * Tagging each button with its Option lets the shared listener recover the choice from the
     * button itself, with no index lookup.
     */
    private void packOption() {
        mOptionsLayout.removeAllViews();
        mOptionViews.clear();
        for (Option option : mPage.getQuestionVersion().getOptions()) {
            RadioButton radioButton =
                    (RadioButton) getLayoutInflater().inflate(R.layout.layout_question_option,
                            mOptionsLayout, false);
            radioButton.setText(option.getValue());
            radioButton.setTag(option);

            // Background switches between checked and unchecked artwork drawn for the option's
            // key.
            StateListDrawable stateDrawable = get(option.getKey());
            radioButton.setBackground(stateDrawable);
            mOptionsLayout.addView(radioButton);


            mOptionViews.add(radioButton);
            // Without isCanDo the buttons still check visually, but picking one records no
            // selection and does not reveal the continue button.
            if (isCanDo) {
                radioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
                    // the previously checked button also reports its unchecking
                    if (!isChecked) {
                        return;
                    }
                    AbcTipVoicePlay.playTabEffect();
                    Option option1 = (Option) buttonView.getTag();
                    mSelectOption = option1;
                    btnContinue.setVisibility(View.VISIBLE);
                    btnContinue.setText("Ok,选好了！");

                });


            }
        }
    }

    /**
     * StateListDrawable uses the first entry whose states match, and an empty state set matches
     * everything, so the checked entry must be added before the catch-all unchecked one.
     */
    private StateListDrawable get(String key) {
        StateListDrawable stateListDrawable = new StateListDrawable();
        int[] states = {android.R.attr.state_checked};
        Drawable drawable = new ChoiceOptionDrawable(getActivity(), key, ChoiceOptionDrawable.OptionType.CHECK);
        stateListDrawable.addState(states, drawable);

        int[] states2 = {};
        Drawable drawable2 = new ChoiceOptionDrawable(getActivity(), key, ChoiceOptionDrawable.OptionType.UNCHECK);
        stateListDrawable.addState(states2, drawable2);
        return stateListDrawable;
    }


    @Override
    public void setPresenter(ListenerPictureContract.Presenter presenter) {
        // Called from the presenter's constructor.
        this.mPresenter = presenter;
    }
}
