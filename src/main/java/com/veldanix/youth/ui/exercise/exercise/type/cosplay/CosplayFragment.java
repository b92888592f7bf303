/*
 * Runs a role-play exercise as a timed dialogue. nextStep walks currentP through the options,
 * plays machine lines through one MediaPlayer, and passes user lines to a recording panel through
 * the shared CosplayViewModel. Machine lines move on when their audio completes or fails to load.
 * User lines move on when the view model publishes a result, which LiveData stores in the adapter.
 * After the last line, a continue button either submits a correction or saves the adapter's
 * results through the presenter, whose success callbacks go on with doNext.
 */
package com.veldanix.youth.ui.exercise.exercise.type.cosplay;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.Exercise;
import com.veldanix.youth.model.entity.exercise.Option;
import com.veldanix.youth.model.entity.exercise.QuestionVersionPage;
import com.veldanix.youth.model.entity.exercise.answer.AnswerSheet;
import com.veldanix.youth.model.exercise.factory.EvaluationAnswerFactory2;
import com.veldanix.youth.ui.exercise.exercise.type.DoExerciseFragment;
import com.veldanix.youth.utils.AbcTipVoicePlay;
import com.tencent.taisdk.TAIOralEvaluationRet;

import java.io.IOException;
import java.util.List;

public class CosplayFragment extends DoExerciseFragment implements CosplayContract.View {
    /**
     * Delay in milliseconds between the waiting prompt and the opening of the recording panel for
     * a user line.
     */
    public static final int WAITING_TIME = 2500;
    private CosplayContract.Presenter mPresenter;

    /**
     * Packs the exercise, page, answer sheet and isCanDo flag into the arguments bundle, so they
     * survive when the fragment is re-created.
     */
    public static CosplayFragment newInstance(Exercise exercise, QuestionVersionPage page, AnswerSheet answerSheet, boolean isCanDo) {
        Bundle args = new Bundle();
        args.putParcelable("exercise", exercise);
        args.putParcelable("page", page);
        args.putParcelable("answerSheet", answerSheet);
        args.putBoolean("isCanDo", isCanDo);
        CosplayFragment fragment = new CosplayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private CosplayAdapter mAdapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private List<Option> mOptions;
    private CosplayViewModel viewModel;
    private View layoutSpeak;

    private MediaPlayer mediaPlayer;
    /**
     * Index of the line in progress; it starts at -1 so that the first nextStep moves to 0.
     */
    private int currentP = -1;
    private TextView btnContinue;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mOptions = mPage.getQuestionVersion().getOptions();
        viewModel = ViewModelProviders.of(this).get(CosplayViewModel.class);
        // The view model is scoped to this fragment, and each result it publishes runs LiveData.
        viewModel.result.observe(this, this::LiveData);
        mediaPlayer = new MediaPlayer();

        // The presenter registers itself through setPresenter in its constructor, so the instance
        // is not kept here.
        new CosplayPresenter(this, new EvaluationAnswerFactory2(mExercise, mPage));
    }

    /**
     * Finds the row of the option given to the recording panel and falls back to currentP when
     * nothing matches. It then clears that row's progress, stores the score, hides the panel and
     * advances.
     */
    private void LiveData(TAIOralEvaluationRet score) {
        int currentPosition = getOptionPosition(viewModel.optionMutableLiveData.getValue());
        if (currentPosition < 0) {
            currentPosition = currentP;
        }
        mAdapter.hideProgress(currentPosition);
        mAdapter.setScore(currentPosition, score);
        layoutSpeak.setVisibility(View.GONE);
        nextStep();
    }

    /**
     * Matches on both question text and get$$hashKey and keeps the last match, so two lines with
     * equal text but different keys resolve to their own rows.
     */
    private int getOptionPosition(Option option) {
        int currentP = -1;
        for (int i = 0; i < mOptions.size(); i++) {
            Option o = mOptions.get(i);
            if (TextUtils.equals(o.getQuestionText(), option.getQuestionText()) && TextUtils.equals(o.get$$hashKey(), option.get$$hashKey())) {
                currentP = i;
            }
        }
        return currentP;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cosplay, container, false);
    }

    @Override
    protected void onViewBind(View view, Bundle savedInstanceState) {
        ((TextView) view.findViewById(R.id.tv_caption))
                .setText(getResources().getString(R.string.exercise_caption_title, mPage.getSortIndex(), "角色扮演，完成对话朗读"));
        recyclerView = view.findViewById(R.id.recyclerView);
        layoutSpeak = view.findViewById(R.id.layout_speak);
        btnContinue = view.findViewById(R.id.btn_continue);
        btnContinue.setVisibility(View.GONE);
        layoutSpeak.setVisibility(View.INVISIBLE);
        mAdapter = new CosplayAdapter();
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(mAdapter.getDivider(getActivity()));
        recyclerView.setAdapter(mAdapter);
        mAdapter.setData(mOptions);

        // The speaking panel is committed at once, so its view sits inside layout_speak before
        // evaluta makes it visible.
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.layout_speak, CosplaySpeakFragment.newInstance())
                .commitNowAllowingStateLoss();
    }

    /**
     * Doing and correcting both start the dialogue one second after the call, with the continue
     * button hidden until the last line.
     */
    @Override
    protected void needDoExercise() {
        btnContinue.setVisibility(View.GONE);
        getView().postDelayed(this::nextStep, 1000);
    }

    @Override
    protected void needCorrect() {
        btnContinue.setVisibility(View.GONE);
        getView().postDelayed(this::nextStep, 1000);
    }

    @Override
    protected void needLookOver() {
        btnContinue.setVisibility(View.VISIBLE);
        btnContinue.setText("继续");
        btnContinue.setOnClickListener(v -> {
            AbcTipVoicePlay.playTabEffect();
            doNext();
        });
        showSheetAnswer();
    }

    /**
     * With a saved sheet, the stored scores fill the user rows; without one, the rows are only
     * uncovered.
     */
    @Override
    protected void showSheetAnswer() {
        super.showSheetAnswer();
        if (mAnswerSheet != null) {
            mAdapter.setAnswerSheet(mAnswerSheet);
        } else {
            mAdapter.setIsOnlyShow(true);
        }
    }

    @Override
    public void setPresenter(CosplayContract.Presenter presenter) {
        mPresenter = presenter;
    }

    /**
     * When the target row is on screen below the first visible row, the list scrolls by that row's
     * top offset to bring it to the top. For example, with first visible 3 and target 5, child
     * index 2 is measured, and its top, say 400 px, becomes the scroll distance. Other targets use
     * smoothScrollToPosition.
     */
    private void scollToPosition(int position) {
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        if (position <= firstItem) {
            recyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            int top = recyclerView.getChildAt(position - firstItem).getTop();
            recyclerView.smoothScrollBy(0, top);
        } else {
            recyclerView.smoothScrollToPosition(position);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mediaPlayer.stop();
        mediaPlayer.release();
        mPresenter.onDestroy();
    }

    /**
     * A successful save or correction moves straight on; on failure the continue button keeps its
     * listener, so another tap submits again.
     */
    @Override
    public void saveSucceed(AnswerSheet answerSheet) {
        super.saveSucceed(answerSheet);
        doNext();
    }

    @Override
    public void saveFailure(String message) {
        super.saveFailure(message);
        showToast(message);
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

    /**
     * Resets the shared player before loading each line. Progress shows while it prepares and the
     * play animation once it is prepared; completion advances to the next line.
     */
    private void play(Option option) {
        mediaPlayer.reset();
        mAdapter.showProgress(currentP);
        String url = option.getQuestionVoiceUrl();
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            mAdapter.hideProgress(currentP);
            showTaostCenter("音频加载失败！");
            // The line is skipped so the dialogue goes on.
            nextStep();
            return;
        }
        mediaPlayer.setOnPreparedListener(mp -> {
            mAdapter.hideProgress(currentP);
            mAdapter.showPlaying(currentP);
            mp.start();
        });

        mediaPlayer.setOnCompletionListener(mp -> {
            mAdapter.stopPlay(currentP);
            nextStep();
        });
    }

    /**
     * Shows the waiting prompt on the user row for WAITING_TIME, then switches it to the
     * read-aloud prompt, reveals the recording panel and publishes the option through the view
     * model; the score returns through viewModel.result to LiveData.
     */
    private void evaluta(Option option) {
        mAdapter.showProgress(currentP);
        getView().postDelayed(() -> {
            mAdapter.showRecordProgress(currentP);
            layoutSpeak.setVisibility(View.VISIBLE);
            viewModel.setOption(option);
        }, WAITING_TIME);
    }

    private void nextStep() {
        // A step posted before the page was left finds the player released.
        if (!isAdded()) {
            return;
        }
        AbcTipVoicePlay.playTabEffect();
        // Each call advances one line: machine lines go to play and the rest to evaluta, and both
        // paths call nextStep again when they finish.
        currentP += 1;
        if (currentP < mOptions.size()) {
            scollToPosition(currentP);
            Option option = mOptions.get(currentP);
            if (TextUtils.equals(option.getWhichTurn(), "machine")) {
                play(option);
            } else {
                //录音评测
                evaluta(option);
            }
        } else {
            // Past the last line, complete covers the rows, and the continue button submits either
            // a correction by question version id or the adapter's results as the answer,
            // depending on isCorrect.
            mAdapter.complete();
            btnContinue.setVisibility(View.VISIBLE);
            btnContinue.setOnClickListener(v -> {
                AbcTipVoicePlay.playTabEffect();
                if (isCorrect()) {
                    showProgressDialog("更正中...");
                    mPresenter.correct(mPage.getQuestionVersion().getId());
                } else {
                    showProgressDialog("保存答案中...");
                    mPresenter.saveAnswer(mAdapter.getResult());
                }
            });
        }
    }
}
