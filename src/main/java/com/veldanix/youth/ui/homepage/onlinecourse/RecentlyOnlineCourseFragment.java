/*
 * Shows the recent online lessons on the homepage as a vertical stack of cards. The list arrives
 * from the parent fragment's shared view model, and the presenter's get() is called in this file
 * only from the error state's retry action. Each card's entry button asks the presenter for live
 * parameters and, on success, launches the live course with the current user name. The presenter
 * is created in onAttach and released in onDetach, so it spans the whole attachment, while the
 * view fields are rebuilt with every new view.
 */
package com.veldanix.youth.ui.homepage.onlinecourse;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.veldanix.meten_base.BaseFragment;
import com.veldanix.meten_base.widget.status.MultiStateView;
import com.veldanix.meten_base.widget.status.StateHelper;
import com.veldanix.online.LikeAbcNetCourseStart;
import com.veldanix.youth.R;
import com.veldanix.youth.model.account.AccountManger;
import com.veldanix.youth.model.entity.lesson.OnlineLesson;
import com.veldanix.youth.ui.homepage.HomapageViewModel;
import com.veldanix.youth.ui.lesson.online.OnlineLessonActivity;
import com.veldanix.youth.ui.lesson.online.OnlineLessonViewHolder;
import com.veldanix.youth.widget.HomapageMultiStateHelper;

import java.util.List;

public class RecentlyOnlineCourseFragment extends BaseFragment implements Contract.View {
    /**
     * Set by the presenter's constructor calling setPresenter, so it is non-null from onAttach
     * onward.
     */
    private Contract.Presenter mPresenter;

    private MultiTransformation multiTransformation;
    private StateHelper multiStateHelper;
    private ViewGroup mLayoutContent;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recently_online_course, container, false);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // the presenter registers itself through setPresenter
        new RecentlyOnlinePresenter(this);
        // Built once per attach and reused for every lesson image: center crop, then round the
        // corners by the online_pic_radius dimension.
        multiTransformation = new MultiTransformation<>(new CenterCrop(), new RoundedCorners(context.getResources().getDimensionPixelOffset(R.dimen.online_pic_radius)));
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Opens the full online lesson list.
        view.findViewById(R.id.btn_more).setOnClickListener(v -> {
            OnlineLessonActivity.quickStart(getActivity());
        });
        MultiStateView multiStateView = view.findViewById(R.id.multiStateView);
        mLayoutContent = view.findViewById(R.id.layout_content);
        multiStateHelper = new HomapageMultiStateHelper(multiStateView);
        // The progress state stays until the first list delivery or a failure replaces it.
        multiStateHelper.showProgress();
        // 监听. The observer needs a parent fragment and is tied to this view, so a new view
        // receives the current list again.
        ViewModelProviders.of(getParentFragment()).get(HomapageViewModel.class)
                .onlineLessonLiveData.observe(getViewLifecycleOwner(), this::getSucceed);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mPresenter.onDestroy();
    }


    @Override
    public void getSucceed(List<OnlineLesson> result) {
        // Content is shown before the null or empty check so that the empty state can then replace
        // it.
        multiStateHelper.showContent();
        // Clears earlier cards, because each delivery of the list rebuilds it and would otherwise
        // add duplicates. For example, two deliveries of 3 lessons still leave 3 cards.
        mLayoutContent.removeAllViews();
        if (result == null || result.isEmpty()) {
            multiStateHelper.showEmpty("近期没有课程");
            return;
        }
        for (OnlineLesson onlineLesson : result) {
            bindData(onlineLesson);
        }
    }

    private void bindData(OnlineLesson onlineLesson) {
        // Inflated with no parent, and added to mLayoutContent below in the order of the list.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_online_lesson, null);
        OnlineLessonViewHolder viewHolder = new OnlineLessonViewHolder(view);
        viewHolder.bindData(multiTransformation, onlineLesson);
        // The dialog stays up until either live-parameter callback hides it.
        viewHolder.btnEntry.setOnClickListener(v -> {
            showProgressDialog("正在加载中，稍等片刻...");
            mPresenter.getLiveParams(onlineLesson.getScheduleBindingId());
        });
        mLayoutContent.addView(view);
    }

    @Override
    public void getFailure(String msg) {
        // The retry action brings back the progress state and reloads through the presenter, whose
        // result arrives in getSucceed or here again.
        multiStateHelper.showErrorState(msg, v -> {
            multiStateHelper.showProgress();
            mPresenter.get();
        });
    }

    @Override
    public void getLiveParmsSucceed(String liveId, String expiredTime) {
        hideProgressDialog();
        // The user name comes from the account manager at click time, not when the card was built.
        LikeAbcNetCourseStart.quickStart(getActivity(), liveId, AccountManger.getUserName(), expiredTime);
    }

    @Override
    public void getLiveParamsFailure(String msg) {
        hideProgressDialog();
        showToast(msg);
    }

    @Override
    public void setPresenter(Contract.Presenter presenter) {
        this.mPresenter = presenter;
    }
}
