/*
 * Shows one list of wrong questions, either the notebook or the history depending on a boolean
 * argument, and drives it through a presenter that fetches with the matching task. The presenter
 * answers with getSucceed or getFailure, which switch a multi-state wrapper between progress,
 * empty, error and content. Pull-to-refresh, the retry buttons and correction events all reload
 * through the same presenter get call. On detach the presenter is shut down, and the history
 * variant tells the host to restore its notebook header.
 */
package com.veldanix.youth.ui.exercise.wc.f;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.veldanix.meten_base.BaseFragment;
import com.veldanix.meten_base.widget.status.MultiStateView;
import com.veldanix.meten_base.widget.status.statehelper.MultiStateHelper;
import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.exercise.WrongQuestion;
import com.veldanix.youth.model.event.CorrectCompleteEvent;
import com.veldanix.youth.network.taskimp.exercise.GetWrongQuestionBookTask;
import com.veldanix.youth.network.taskimp.exercise.GetWrongQuestionHistroyTask;
import com.veldanix.youth.ui.exercise.wc.OnNavigationListener;
import com.veldanix.youth.ui.exercise.wc.WQContract;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WrongQuestionFragment extends BaseFragment implements WQContract.View {

    private RecyclerView mRecyclerView;

    private SmartRefreshLayout refreshLayout;

    private WrongQuestionAdapter mAdapter;

    private MultiStateHelper multiStateHelper;

    private WQContract.Presenter mPresenter;

    private OnNavigationListener mOnNavigationListener;

    /**
     * Read from the arguments in onAttach. It picks the task, the adapter mode and whether
     * correction events trigger a reload.
     */
    private boolean isHistroy = false;

    /**
     * The presenter constructor calls setPresenter, so the fragment already holds its presenter
     * before attaching. The argument lets onAttach rebuild the same kind of presenter after the
     * framework recreates the fragment without calling this method.
     */
    public static WrongQuestionFragment newInstance(boolean history) {
        WrongQuestionFragment fragment = new WrongQuestionFragment();
        if (history) {
            new WrongQuestionPresenter(fragment, new GetWrongQuestionHistroyTask());
        } else {
            new WrongQuestionPresenter(fragment, new GetWrongQuestionBookTask());
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("history", history);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnNavigationListener)
            mOnNavigationListener = ((OnNavigationListener) context);
        isHistroy = getArguments().getBoolean("history");
        // mPresenter is null when the framework recreated the fragment rather than newInstance
        // building it.
        if (mPresenter == null) {
            if (isHistroy) {
                new WrongQuestionPresenter(this, new GetWrongQuestionHistroyTask());
            } else {
                new WrongQuestionPresenter(this, new GetWrongQuestionBookTask());
            }
        }
        // Rebinds the view, because a previous onDetach called onDestroy and cleared it. Without
        // this, a reattached fragment would receive no results.
        mPresenter.attach(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wrong_question, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = view.findViewById(R.id.recyclerView);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new WrongQuestionAdapter(getContext(),isHistroy);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(mAdapter.getDivider());
        refreshLayout.setOnRefreshListener(refreshLayout -> mPresenter.get());
        // The cast requires the layout's root view to be a MultiStateView.
        multiStateHelper = new MultiStateHelper((MultiStateView) view);
        multiStateHelper.showProgress();
        mPresenter.get();
        // Registered only while the view exists, so the event handler never touches views after
        // onDestroyView unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Only the history fragment changes the host's header, so only it reverts it.
        if (isHistroy && mOnNavigationListener != null) {
            mOnNavigationListener.backToNotebook();
        }
        mOnNavigationListener = null;
        // Clears the presenter's view and cancels the task, so a late response does not reach this
        // fragment.
        mPresenter.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void correctCompleteEvent(CorrectCompleteEvent event) {
        // History lists are not reloaded when a correction completes; only the notebook list is.
        if (isHistroy) {
            return;
        }
        multiStateHelper.showProgress();
        mPresenter.get();
    }

    @Override
    public void getSucceed(List<WrongQuestion> wrongQuestions) {
        refreshLayout.finishRefresh();
        // A null list is handled the same as an empty one and shows the empty state with a retry
        // action.
        if (wrongQuestions == null || wrongQuestions.isEmpty()) {
            multiStateHelper.showEmpty("没有错题", view -> {
                multiStateHelper.showProgress();
                mPresenter.get();
            });
        } else {
            multiStateHelper.showContent();
            mAdapter.setData(wrongQuestions);
        }
    }

    @Override
    public void getFailure(String msg) {
        refreshLayout.finishRefresh();
        // The error page replaces the list only when nothing is shown yet. Otherwise the existing
        // items stay and the message goes to a toast.
        if (mAdapter.isEmpty()) {
            multiStateHelper.showErrorState(msg, view -> {
                multiStateHelper.showProgress();
                mPresenter.get();
            });
        } else {
            showToast(msg);
        }
    }

    @Override
    public void setPresenter(WQContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
