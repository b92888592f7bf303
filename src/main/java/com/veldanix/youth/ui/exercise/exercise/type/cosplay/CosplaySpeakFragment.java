/*
 * Runs a spoken sentence evaluation for an Option published through a shared view model and passes
 * the score back the same way. When the parent fragment's CosplayViewModel posts an Option, the
 * fragment stores it and starts the evaluation task on its question text. resultListener then
 * drives the voice meter, the progress dialog and the retry button. A success is posted to the
 * view model's result. A failure shows the message and replaces the voice layout with the retry
 * button, which restarts evaluation on the same option.
 */
package com.veldanix.youth.ui.exercise.exercise.type.cosplay;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.veldanix.meten_base.BaseFragment;
import com.veldanix.meten_widget.VoiceLineView;
import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.exercise.Option;
import com.veldanix.youth.model.evaluation.EvaluateTask;
import com.veldanix.youth.model.evaluation.OnEvaluationResultListener;
import com.veldanix.youth.model.evaluation.SentenceEvaluateTask;
import com.tencent.taisdk.TAIOralEvaluationRet;

public class CosplaySpeakFragment extends BaseFragment {

    private TextView btnRecover;
    private View layoutVoice;
    private VoiceLineView mVoiceLineView;
    private EvaluateTask mEvaluateTask;
    private CosplayViewModel mCosplayViewModel;
    /**
     * Set only by the observer. The retry button re-evaluates this option, and it only appears
     * after a failed evaluation, which needs an option to have arrived first.
     */
    private Option mCurrentOption;

    public static CosplaySpeakFragment newInstance() {
        return new CosplaySpeakFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mEvaluateTask = new SentenceEvaluateTask(getActivity());

        // The view model is scoped to the parent fragment rather than this one, so its option and
        // result data are shared with the parent and outlive this fragment.
        mCosplayViewModel = ViewModelProviders.of(getParentFragment()).get(CosplayViewModel.class);
        // Each posted option starts a fresh evaluation at once. LiveData delivers only while this
        // fragment is at least started, so the views found in onViewCreated exist by then.
        mCosplayViewModel.optionMutableLiveData.observe(this,option -> {
            mCurrentOption = option;
            mEvaluateTask.evaluate(option.getQuestionText(),resultListener);
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cosplay_speak, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        layoutVoice = view.findViewById(R.id.layout_voice);
        mVoiceLineView = view.findViewById(R.id.voice_line);
        btnRecover = view.findViewById(R.id.btn_recover);
        // Stays hidden until a failure; start() and a retry hide it again.
        btnRecover.setVisibility(View.GONE);
        btnRecover.setOnClickListener(v -> {
            layoutVoice.setVisibility(View.VISIBLE);
            btnRecover.setVisibility(View.GONE);
            mEvaluateTask.evaluate(mCurrentOption.getQuestionText(),resultListener);
        });
        view.findViewById(R.id.layout_stop).setOnClickListener(v -> mEvaluateTask.stop());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels any running evaluation once the fragment leaves its host.
        mEvaluateTask.cancel();
    }

    private OnEvaluationResultListener resultListener = new OnEvaluationResultListener() {
        @Override
        public void start() {
            layoutVoice.setVisibility(View.VISIBLE);
            btnRecover.setVisibility(View.GONE);
        }

        @Override
        public void volumeChanged(int volume) {
            mVoiceLineView.setVolume(volume);
        }

        @Override
        public void silence() {
        }

        @Override
        public void waitResult() {
            showProgressDialog("评测中...");
        }

        @Override
        public void succeed(TAIOralEvaluationRet result) {
            hideProgressDialog();
            mCosplayViewModel.setResult(result);
        }

        @Override
        public void failure(int code, String message) {
            hideProgressDialog();
            showToast(message);
            // INVISIBLE rather than GONE keeps the voice area's space in the layout.
            layoutVoice.setVisibility(View.INVISIBLE);
            btnRecover.setVisibility(View.VISIBLE);
        }
    };
}
