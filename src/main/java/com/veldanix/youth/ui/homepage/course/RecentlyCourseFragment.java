/*
 * Shows the homepage's recent lessons as inflated rows inside a status view that switches between
 * progress, empty, error and content. Lesson lists normally arrive from the parent fragment's
 * HomapageViewModel. The presenter is created in onAttach, and in this class it fetches only when
 * the error view's retry is pressed. Both paths end in getSucceed, which rebuilds the rows, and
 * onDestroy detaches the presenter so late network results are dropped.
 */
package com.veldanix.youth.ui.homepage.course;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.veldanix.meten_base.BaseFragment;
import com.veldanix.meten_base.widget.status.MultiStateView;
import com.veldanix.meten_base.widget.status.StateHelper;
import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.Teacher;
import com.veldanix.youth.model.entity.lesson.Lesson;
import com.veldanix.youth.ui.adapter.LessonViewHolder;
import com.veldanix.youth.ui.homepage.HomapageViewModel;
import com.veldanix.youth.ui.lesson.details.LessonDetailsActivity;
import com.veldanix.youth.ui.lesson.list.LessonListActivity;
import com.veldanix.youth.utils.UmengUtils;
import com.veldanix.youth.widget.HomapageMultiStateHelper;

import java.util.List;

public class RecentlyCourseFragment extends BaseFragment implements RecentlyCourseContract.View {

    /**
     * Set by the presenter's constructor through setPresenter; used for retry fetches and released
     * in onDestroy.
     */
    private RecentlyCourseContract.Presenter mPresenter;
    private StateHelper multiStateHelper;
    private ViewGroup mLayoutContent;
    /**
     * Built once per attach and shared by every cover load: it center-crops to the view's bounds
     * first, then rounds the corners of the cropped image.
     */
    private MultiTransformation multiTransformation;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The presenter registers itself through setPresenter, so no reference to it is kept here.
        new RecentlyCoursePresenter(this);
        RoundedCorners roundedCorners = new RoundedCorners(context.getResources().getDimensionPixelOffset(R.dimen.lesson_cover_radius));
        multiTransformation = new MultiTransformation<>(new CenterCrop(), roundedCorners);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recently_course, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MultiStateView multiStateView = view.findViewById(R.id.multiStateView);
        multiStateHelper = new HomapageMultiStateHelper(multiStateView);
        mLayoutContent = view.findViewById(R.id.layout_content);
        // Opens the full lesson list and records the page entry for analytics.
        view.findViewById(R.id.btn_more).setOnClickListener(v -> {
            LessonListActivity.quickStart(getActivity());
            UmengUtils.pageEnterHistoryCoursesList(getActivity());
        });
        // Progress stays visible until the parent's ViewModel delivers a list or a retry returns.
        multiStateHelper.showProgress();
        // Requires a parent fragment. The observer follows this view's lifecycle, and each new
        // list from the parent rebuilds the rows.
        ViewModelProviders.of(getParentFragment()).get(HomapageViewModel.class).lessonListMutableLiveData.observe(getViewLifecycleOwner(), lessonList -> getSucceed(lessonList.getItems()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the presenter's view and cancels its request, so a response arriving after
        // destruction is ignored.
        mPresenter.onDestroy();
    }

    /**
     * Receives lists from both the ViewModel observer and the presenter.
     */
    @Override
    public void getSucceed(List<Lesson> lessonList) {
        // Old rows are dropped before either branch, so a new list replaces the previous one and
        // an empty list leaves no stale rows behind.
        mLayoutContent.removeAllViews();
        if (lessonList == null || lessonList.isEmpty()) {
            multiStateHelper.showEmpty("没有课程哦～");
            return;
        }

        multiStateHelper.showContent();
        for (Lesson lesson : lessonList) {
            mLayoutContent.addView(getView(lesson));
        }
    }

    /**
     * Builds one row per lesson, inflated without a parent because getSucceed attaches it.
     */
    private View getView(Lesson lesson){
        View itemView = LayoutInflater.from(getActivity()).inflate(R.layout.item_homepage_lesson, null);
        LessonViewHolder holder = new LessonViewHolder(itemView);
        // Placeholder, error and fallback share one image, so a missing or failed cover still
        // shows the default.
        Glide.with(this).load(lesson.getLevelLogo())
                .placeholder(R.drawable.pic_exercise_default)
                .error(R.drawable.pic_exercise_default)
                .fallback(R.drawable.pic_exercise_default)
                .transform(multiTransformation)
                .into(holder.ivCover);
        holder.tvName.setText(Lesson.getTitle(lesson));

        // Without a teacher, the profile image and name keep whatever the row layout defines; each
        // row is freshly inflated, so nothing is carried over from another lesson.
        Teacher teacher = lesson.getTeacher();
        if (teacher != null) {
            Glide.with(this).load(lesson.getTeacher().getProfilePhoto())
                    .placeholder(R.drawable.profile_default)
                    .fallback(R.drawable.profile_default)
                    .error(R.drawable.profile_default)
                    .into(holder.ivProfile);
            holder.tvTeacherName.setText(getString(R.string.userName, lesson.getTeacher().getCnName(), lesson.getTeacher().getEnName()));
        }
        holder.tvData.setText(lesson.getAttendStartTime());
        holder.tvLevelName.setText(lesson.getLevelName() + "级别");
        // Checked only when the attend status equals 1.
        holder.tbPresent.setChecked(lesson.getAttendStatus() == 1);
        itemView.setOnClickListener(v -> {
            LessonDetailsActivity.quickStart(getActivity(), lesson);
            // The lesson id and the fixed value 1031 go to the analytics helper.
            UmengUtils.pageEnterCourseDetails(getActivity(), lesson.getId(), 1031);
        });
        return itemView;
    }
    @Override
    public void getFailure(String msg) {
        // Retry switches back to progress and asks the presenter to fetch again; its answer
        // returns through getSucceed or getFailure.
        multiStateHelper.showErrorState(msg, v -> {
            multiStateHelper.showProgress();
            mPresenter.get();
        });
    }

    @Override
    public void setPresenter(RecentlyCourseContract.Presenter presenter) {
        mPresenter = presenter;
    }

}
