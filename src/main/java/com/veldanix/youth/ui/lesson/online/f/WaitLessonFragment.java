/*
 * Shows the lessons still to be attended in a pull-to-refresh list whose container switches
 * between progress, empty, error and content states. The fragment builds its presenter on attach
 * with the list task and the live-parameter task. It loads the list when the base class calls
 * loadData, and reloads on a pull or on the retry action of the empty and error states. Tapping a
 * row's entry requests that lesson's parameters behind a progress dialog and, on success, starts
 * the online course with them.
 */
package com.veldanix.youth.ui.lesson.online.f;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.veldanix.meten_base.BaseLazyFragment;
import com.veldanix.meten_base.widget.status.MultiStateView;
import com.veldanix.meten_base.widget.status.statehelper.MultiStateHelper;
import com.veldanix.online.LikeAbcNetCourseStart;
import com.veldanix.youth.R;
import com.veldanix.youth.model.TwoCouple;
import com.veldanix.youth.model.account.AccountManger;
import com.veldanix.youth.model.entity.lesson.OnlineLesson;
import com.veldanix.youth.network.online.toolbox.GetLiveParamsTask;
import com.veldanix.youth.network.online.toolbox.GetWaitOnlineLessons;
import com.veldanix.youth.ui.lesson.online.OnLineLessonDivider;
import com.veldanix.youth.ui.lesson.online.OnlineAdapter;

import java.util.List;

//待上的课程
public class WaitLessonFragment extends BaseLazyFragment implements OnlineLessonContract.View<TwoCouple<String, String>> {
    private RecyclerView recyclerView;
    private OnlineAdapter mAdapter;
    private SwipeRefreshLayout refreshLayout;

    private MultiStateHelper multiStateHelper;
    /**
     * Set only through setPresenter, which the presenter constructor calls during onAttach; every
     * use below assumes onAttach has already run.
     */
    private OnlineLessonContract.Presenter mPresenter;

    public static WaitLessonFragment newInstance() {
        return new WaitLessonFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Task instances are created here, so each attach gets a fresh presenter with fresh tasks.
        new OnlineLessonPresenter(this, new GetWaitOnlineLessons(), new GetLiveParamsTask());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wait_lesssons, container, false);
    }

    @Override
    protected void onViewInit(View view, Bundle savedInstanceState) {
        super.onViewInit(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.recyclerView);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        // Passing the same colour three times makes the refresh spinner a single colour.
        refreshLayout.setColorSchemeResources(R.color.theme_color, R.color.theme_color, R.color.theme_color);
        refreshLayout.setOnRefreshListener(() -> mPresenter.get());

        MultiStateView multiStateView = view.findViewById(R.id.multiStateView);
        multiStateHelper = new MultiStateHelper(multiStateView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new OnlineAdapter(getActivity());
        recyclerView.addItemDecoration(new OnLineLessonDivider(getActivity()));
        recyclerView.setAdapter(mAdapter);
        // The callback supplies the lesson's online class id; the progress dialog opened here is
        // closed by whichever params callback arrives.
        mAdapter.setOnEntryListenr(onlineClscId -> {
            showProgressDialog("正在加载中，稍等片刻...");
            mPresenter.getParams(onlineClscId);
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Detaches the presenter's view and cancels its requests, so later network results do not
        // touch this fragment's views.
        mPresenter.onDestroy();
    }

    @Override
    protected void loadData() {
        super.loadData();
        mPresenter.get();
    }

    @Override
    public void getSucceed(List<OnlineLesson> onlineLessons) {
        // Both outcomes stop the pull spinner, whether or not the load was started by a pull.
        refreshLayout.setRefreshing(false);
        // A null or empty list shows the empty state instead of a blank list; its retry action
        // switches to progress and fetches again.
        if (onlineLessons == null || onlineLessons.isEmpty()) {
            multiStateHelper.showEmpty("没有课程", v -> {
                multiStateHelper.showProgress();
                mPresenter.get();
            });
        } else {
            multiStateHelper.showContent();
            mAdapter.setData(onlineLessons);
        }
    }

    @Override
    public void getFailure(String error) {
        refreshLayout.setRefreshing(false);
        // The error text shown is the NetworkError message passed through by the presenter.
        multiStateHelper.showErrorState(error, v -> {
            multiStateHelper.showProgress();
            mPresenter.get();
        });
    }

    @Override
    public void getParamsSucceed(TwoCouple<String, String> couple) {
        hideProgressDialog();
        // valueA and valueB are passed on either side of the current account's user name, in that
        // order.
        LikeAbcNetCourseStart.quickStart(getActivity(), couple.valueA, AccountManger.getUserName(), couple.valueB);
    }

    @Override
    public void getParamsFailure(String error) {
        hideProgressDialog();
        showTaostCenter(error);

    }

    @Override
    public void setPresenter(OnlineLessonContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
