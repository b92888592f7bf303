/*
 * Shows the homepage learning progress as two progress bars with matching text, one for exercises
 * and one for class time. Values come from the parent fragment's shared view model rather than
 * from a presenter; setPresenter and getFailure are left empty. The observer is registered after
 * the views are found, so every delivery can fill them, and a null value leaves the last shown
 * figures in place. Tapping anywhere on the fragment's view opens the learning map.
 */
package com.veldanix.youth.ui.homepage.preogress;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.veldanix.meten_base.BaseFragment;
import com.veldanix.youth.R;
import com.veldanix.youth.ui.AllContentActivity;
import com.veldanix.youth.model.entity.LearnProgress;
import com.veldanix.youth.ui.homepage.HomapageViewModel;

public class LearingProgressFragment extends BaseFragment implements ProgressContract.View {
    private ProgressBar mPb_practice;
    private ProgressBar mPb_lesson;
    private TextView mTv_practice;
    private TextView mTv_lesson;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_learing_progress, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mTv_lesson = view.findViewById(R.id.tv_home_lesson_progress);
        mTv_practice = view.findViewById(R.id.tv_home_practice_progress);
        mPb_practice = view.findViewById(R.id.pb_home_practice);
        mPb_lesson = view.findViewById(R.id.pb_home_lesson);
        // The whole view is the click target, not just the bars.
        view.setOnClickListener(v -> AllContentActivity.quickLearningMap(getActivity(), -1));
        // Needs a parent fragment. With the view lifecycle as the owner, updates arrive only while
        // the view is started, after the views are found, and each new view gets the latest value.
        ViewModelProviders.of(getParentFragment())
                .get(HomapageViewModel.class)
                .learnProgressMutableLiveData
                .observe(getViewLifecycleOwner(), this::getSucceed);
    }

    @Override
    public void getSucceed(LearnProgress result) {
        if (result != null) {
            // Each maximum is set before its progress because a ProgressBar clamps progress to the
            // current maximum. A finish of 150 set against the default maximum of 100 would show
            // as 100, and would stay there once the total of 200 arrived.
            mPb_practice.setMax(result.getExerciesTotal());
            mPb_practice.setProgress(result.getExerciesFinish());
            mPb_lesson.setMax(result.getClassTimeTotal());
            mPb_lesson.setProgress(result.getClassTimeFinish());
            // The localized label has " %d/%d " appended and then formatted, so 3 finished out of
            // 10 shows the label followed by 3/10 and a trailing space.
            mTv_practice.setText(String.format(getString(R.string.home_practice_complete_progress)+" %d/%d ", result.getExerciesFinish(), result.getExerciesTotal()));
            mTv_lesson.setText(String.format(getString(R.string.home_lesson_progress)+" %d/%d ", result.getClassTimeFinish(), result.getClassTimeTotal()));
        }
    }

    @Override
    public void getFailure(String msg) {

    }

    @Override
    public void setPresenter(ProgressContract.Presenter presenter) {

    }
}
