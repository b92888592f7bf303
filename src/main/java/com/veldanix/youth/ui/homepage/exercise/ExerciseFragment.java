/*
 * Shows the homepage's pending exercises as inflated rows with a title count, inside a status view
 * for progress, empty, error and content. Lists come from the parent fragment's HomapageViewModel.
 * An ExerciseStateEvent on EventBus or an error retry makes the presenter fetch again, and both
 * paths feed getSucceed. A new presenter is bound each time the view is created, EventBus
 * registration follows the view's lifecycle, and onDetach releases the last presenter.
 */
package com.veldanix.youth.ui.homepage.exercise;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.veldanix.meten_base.BaseFragment;
import com.veldanix.meten_base.widget.status.MultiStateView;
import com.veldanix.meten_base.widget.status.StateHelper;
import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.Exercise;
import com.veldanix.youth.model.event.ExerciseStateEvent;
import com.veldanix.youth.ui.exercise.exercise.ExerciseActivity;
import com.veldanix.youth.ui.exercise.list.ExerciseListActivity;
import com.veldanix.youth.ui.homepage.HomapageViewModel;
import com.veldanix.youth.utils.AppDtaUtils;
import com.veldanix.youth.utils.UmengUtils;
import com.veldanix.youth.widget.HomapageMultiStateHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExerciseFragment extends BaseFragment implements ExerciseContract.View {

    /**
     * Replaced in onViewCreated; whichever presenter is current receives fetch requests.
     */
    private ExerciseContract.Presenter mPresenter;
    private TextView tvTitleNum;
    private ViewGroup contentLayout;
    private StateHelper multiStateHelper;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Sets mPresenter through setPresenter.
        new ExercisePresenter(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exercise, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Releases the presenter from onAttach or from a previous view, then binds a fresh one, so
        // each created view starts with a new presenter and the old request is cancelled.
        mPresenter.onDestroy();
        new ExercisePresenter(this);
        MultiStateView multiStateView = view.findViewById(R.id.multiStateView);
        multiStateHelper = new HomapageMultiStateHelper(multiStateView);
        tvTitleNum = view.findViewById(R.id.tv_title_num);
        contentLayout = view.findViewById(R.id.layout_content);
        view.findViewById(R.id.btn_more).setOnClickListener(v -> {
            ExerciseListActivity.quickStart(v.getContext());
            // The value 1020 is stored in a static field of ExerciseListActivity and also passed
            // to the analytics call.
            ExerciseListActivity.PAGE_COME_FORM = 1020;
            UmengUtils.pageEnterHomeworkList(getActivity(), 1020);
        });
        // Registered here and unregistered in onDestroyView, so a recreated view registers once
        // again rather than twice, which EventBus rejects.
        EventBus.getDefault().register(this);
        // Each list pushed by the parent's ViewModel while this view lives rebuilds the rows, with
        // the total used for the title.
        ViewModelProviders.of(getParentFragment()).get(HomapageViewModel.class).exerciseListMutableLiveData.observe(getViewLifecycleOwner(), exerciseList -> getSucceed(exerciseList.getTotal(), exerciseList.getItems()));
    }

    /**
     * Delivered on the main thread, since it switches the status view; any exercise state change
     * refetches through the presenter instead of waiting for the ViewModel.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exerciseStateChange(ExerciseStateEvent exerciseStateEvent) {
        multiStateHelper.showProgress();
        mPresenter.get();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears the current presenter's view and cancels its task.
        mPresenter.onDestroy();
    }

    @Override
    public void getSucceed(int total, List<Exercise> exerciseList) {
        // Rows are cleared first so every list fully replaces the previous one; an empty or null
        // list also resets the title to its plain text.
        contentLayout.removeAllViews();
        if (exerciseList == null || exerciseList.isEmpty()) {
            multiStateHelper.showEmpty("暂无待完成的练习哦!");
            tvTitleNum.setText("待完成练习");
            return;
        }

        multiStateHelper.showContent();
        // The title shows the total from the result, not the number of rows built.
        tvTitleNum.setText(getString(R.string.homepage_exercise_total, total));
        if (exerciseList != null) {
            for (Exercise exercise : exerciseList) {
                contentLayout.addView(getView(exercise));
            }

        }
    }

    private View getView(Exercise exercise) {
        // Inflated without a parent; getSucceed adds it to contentLayout.
        View itemView = getLayoutInflater().inflate(R.layout.item_homepage_exercise, null);
        ImageView ivCover = itemView.findViewById(R.id.iv_cover);
        TextView tvName = itemView.findViewById(R.id.tv_name);
        TextView tvData = itemView.findViewById(R.id.tv_data);

        // Only the go-do button opens the exercise; the row itself has no click handler.
        itemView.findViewById(R.id.btn_go_do).setOnClickListener(v -> {
            ExerciseActivity.quickStart(v.getContext(), exercise);
        });

        // The cover is cropped to a circle, with one default image for loading, failure and a null
        // logo.
        Glide.with(ivCover)
                .load(exercise.getLogo())
                .circleCrop()
                .placeholder(R.drawable.pic_exercise_default)
                .error(R.drawable.pic_exercise_default)
                .fallback(R.drawable.pic_exercise_default)
                .into(ivCover);
        tvName.setText(exercise.getName());
        String dateStr = Exercise.getDescriptionTime(exercise);
        // The description time passes through AppDtaUtils.removeTime before being formatted into
        // the begin-time string.
        tvData.setText(getString(R.string.exercise_begin_time, AppDtaUtils.removeTime(dateStr)));
        return itemView;
    }

    @Override
    public void getFailure(String msg) {
        // Retry shows progress and asks the current presenter to fetch; the result returns through
        // getSucceed or getFailure.
        multiStateHelper.showErrorState(msg, v -> {
            multiStateHelper.showProgress();
            mPresenter.get();
        });
    }

    @Override
    public void setPresenter(ExerciseContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
