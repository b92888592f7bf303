/*
 * Shows the homepage as a refreshable page whose sections are child fragments, fed through a view
 * model rather than by direct calls. The presenter is created in onAttach and loads data once the
 * view exists and on every pull-to-refresh. Each success posts section data to the view model and
 * adds the exercise and online-lesson fragments the first time their data arrives; until then the
 * exercise slot holds a blank placeholder. The completed-state view stays hidden until a load
 * succeeds.
 */
package com.veldanix.youth.ui.homepage;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProviders;

import com.veldanix.meten_base.BaseFragment;
import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.ExerciseList;
import com.veldanix.youth.model.entity.LearnProgress;
import com.veldanix.youth.model.entity.LessonList;
import com.veldanix.youth.model.entity.lesson.OnlineLesson;
import com.veldanix.youth.ui.homepage.exercise.ExerciseFragment;
import com.veldanix.youth.ui.homepage.onlinecourse.RecentlyOnlineCourseFragment;
import com.veldanix.youth.ui.homepage.preogress.LearingProgressFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import qiu.niorgai.StatusBarCompat;

public class HomepageFragment extends BaseFragment implements HomapageContract.View {

    private HomapageContract.Presenter mPresenter;

    private SmartRefreshLayout refreshLayout;

    private HomapageViewModel homapageViewModle;

    private View stateComplete;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The presenter's constructor calls setPresenter, which assigns mPresenter before
        // onViewCreated uses it.
        new HomepagePresenter(this);
        // Scoped to this fragment, so the stored section data lasts as long as the fragment and is
        // cleared with it.
        homapageViewModle = ViewModelProviders.of(this).get(HomapageViewModel.class);
        StatusBarCompat.changeToLightStatusBar(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_homepage, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        stateComplete = view.findViewById(R.id.state_complete);
        refreshLayout.setOnRefreshListener(refreshLayout -> mPresenter.get());
        // Using replace swaps out whatever each slot held. After a new view is created, the
        // exercise slot goes back to the blank placeholder.
        getChildFragmentManager().beginTransaction().replace(R.id.layout_progress,
                new LearingProgressFragment()).commitAllowingStateLoss();
        getChildFragmentManager().beginTransaction().replace(R.id.layout_exercise,
                new EmptyBlankFragment()).commitAllowingStateLoss();
        stateComplete.setVisibility(View.GONE);
        mPresenter.get();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the presenter's view and cancels the pending request.
        mPresenter.onDestroy();
    }

    @Override
    public void getSucceed() {
        refreshLayout.finishRefresh();
        stateComplete.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLearnProgress(LearnProgress learnProgress) {
        // postValue hands the value to the main thread. If several values are posted before it
        // runs, only the last is delivered.
        homapageViewModle.learnProgressMutableLiveData.postValue(learnProgress);
    }

    @Override
    public void showExercise(ExerciseList exerciseList) {
        // The tag check adds the exercise fragment only once. After onViewCreated puts the
        // placeholder back, the tagged fragment is gone and the next result adds it again.
        if (getChildFragmentManager().findFragmentByTag("exercise") == null) {
            getChildFragmentManager().beginTransaction().replace(R.id.layout_exercise,
                    new ExerciseFragment(), "exercise").commitAllowingStateLoss();
        }
        homapageViewModle.exerciseListMutableLiveData.postValue(exerciseList);
    }

    @Override
    public void showLesson(LessonList lessonList) {
        homapageViewModle.lessonListMutableLiveData.postValue(lessonList);
    }

    @Override
    public void showOnlineLessons(List<OnlineLesson> lessons) {
        // Same add-once rule as the exercise slot, keyed by the "online" tag.
        if (getChildFragmentManager().findFragmentByTag("online") == null) {
            getChildFragmentManager().beginTransaction().replace(R.id.layout_lesson,
                    new RecentlyOnlineCourseFragment(), "online").commitAllowingStateLoss();
        }
        homapageViewModle.onlineLessonLiveData.postValue(lessons);
    }

    @Override
    public void getFailure(String msg) {
        refreshLayout.finishRefresh();
        showTaostCenter(msg);
    }

    @Override
    public void setPresenter(HomapageContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
