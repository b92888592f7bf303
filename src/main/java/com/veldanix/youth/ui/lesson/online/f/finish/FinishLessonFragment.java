/*
 * Lists finished lessons in a pull-to-refresh list whose container switches between progress,
 * empty, error and content states, and opens a lesson's playback in the in-app browser. The
 * presenter is created on attach and registers itself. loadData, pulls and retry actions all call
 * its get, while the adapter's entry button calls getParams behind a progress dialog that either
 * params callback closes.
 */
package com.veldanix.youth.ui.lesson.online.f.finish;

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
import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.lesson.FinishLesson;
import com.veldanix.youth.ui.BrowserActivity;
import com.veldanix.youth.ui.lesson.online.OnLineLessonDivider;

import java.util.List;

public class FinishLessonFragment extends BaseLazyFragment implements FinishLessonContract.View {
    private RecyclerView recyclerView;
    private OnlineFinishAdapter mAdapter;
    private SwipeRefreshLayout refreshLayout;

    private MultiStateHelper multiStateHelper;
    private FinishLessonContract.Presenter mPresenter;

    public static FinishLessonFragment newInstance() {
        return new FinishLessonFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This presenter builds its own list and playback tasks, so only the view is passed in.
        new FinishLessonPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_finish_lesson, container, false);
    }

    @Override
    protected void onViewInit(View view, Bundle savedInstanceState) {
        super.onViewInit(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.recyclerView);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeResources(R.color.theme_color, R.color.theme_color, R.color.theme_color);
        // A pull reloads the whole list; getSucceed or getFailure stops the spinner.
        refreshLayout.setOnRefreshListener(() -> mPresenter.get());

        MultiStateView multiStateView = view.findViewById(R.id.multiStateView);
        multiStateHelper = new MultiStateHelper(multiStateView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new OnlineFinishAdapter(getActivity());
        recyclerView.setAdapter(mAdapter);
        recyclerView.addItemDecoration(new OnLineLessonDivider(getActivity()));

        // The adapter fires this only for lessons with a positive online class id, and that id is
        // what is passed on here.
        mAdapter.setOnListener(onlineClscId -> {
            showProgressDialog("正在加载中，稍等片刻...");
            mPresenter.getParams(onlineClscId);
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels pending requests and drops the presenter's view reference, so no callback
        // reaches this fragment after detach.
        mPresenter.onDestroy();
    }

    @Override
    protected void loadData() {
        super.loadData();
        mPresenter.get();
    }

    @Override
    public void getSucceed(List<FinishLesson> finishLessons) {
        refreshLayout.setRefreshing(false);
        // Null and empty results both show the empty state, whose retry shows progress and loads
        // again.
        if (finishLessons == null || finishLessons.isEmpty()) {
            multiStateHelper.showEmpty("没有课程", v -> {
                multiStateHelper.showProgress();
                mPresenter.get();
            });
        } else {
            multiStateHelper.showContent();
            // setData replaces the adapter's list and redraws every row.
            mAdapter.setData(finishLessons);
        }
    }

    @Override
    public void getFailure(String error) {
        refreshLayout.setRefreshing(false);
        // Retrying from the error state shows progress before fetching again.
        multiStateHelper.showErrorState(error, v -> {
            multiStateHelper.showProgress();
            mPresenter.get();
        });
    }

    @Override
    public void getParamsSucceed(String playbackUrl) {
        hideProgressDialog();
        // The string from the playback task is opened directly as the browser's address, under a
        // fixed title.
        BrowserActivity.quickStart(getActivity(), playbackUrl, "回放");
    }

    @Override
    public void getParamsFailure(String error) {
        hideProgressDialog();
        showTaostCenter(error);
    }

    @Override
    public void setPresenter(FinishLessonContract.Presenter presenter) {
        mPresenter = presenter;
    }

}
