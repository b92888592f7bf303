/*
 * Shows one paged list of exercises, either completed or uncompleted depending on the type
 * argument. onAttach reads the type, picks the empty-state text and creates a presenter, which
 * hands itself back through setPresenter. onViewInit wires pull-to-refresh, load-more and item
 * clicks to that presenter, and loadData starts the first fetch. The presenter then reports back
 * through the refresh and load-more success and failure methods. While the view exists, an
 * ExerciseStateEvent on the EventBus reloads the list, and onDetach tells the presenter to stop.
 */
package com.veldanix.youth.ui.exercise.list.f;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.veldanix.meten_base.BaseLazyFragment;
import com.veldanix.meten_base.utils.ThemeUtils;
import com.veldanix.meten_base.widget.status.MultiStateView;
import com.veldanix.meten_base.widget.status.statehelper.MultiStateHelper;
import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.Exercise;
import com.veldanix.youth.model.event.ExerciseStateEvent;
import com.veldanix.youth.ui.exercise.exercise.ExerciseActivity;
import com.veldanix.youth.ui.exercise.list.ExerciseListActivity;
import com.veldanix.youth.ui.exercise.list.ExerciseListAdapter;
import com.veldanix.youth.utils.UmengUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ExerciseListFragment extends BaseLazyFragment implements ExerciseListContract.View {

    private ExerciseListContract.Presenter mPresenter;

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ExerciseListAdapter mAdapter;

    private MultiStateHelper multiStateHelper;
    private int type;
    /**
     * Message for the empty state, chosen in onAttach from type.
     */
    private String mEmptyMsg;


    /**
     * The type is stored in the arguments bundle so the fragment manager can recreate the fragment
     * with it.
     */
    public static ExerciseListFragment newInstance(int type) {
        ExerciseListFragment exerciseListFragment = new ExerciseListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        exerciseListFragment.setArguments(bundle);
        return exerciseListFragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // getArguments is only non-null when the fragment was built through newInstance. Creating
        // the presenter here, before any view exists, means mPresenter is already set before
        // loadData or any listener uses it.
        int mType = getArguments().getInt("type");
        type = mType;
        // Any type other than TYPE_COMPLETE, including unexpected values, gets the uncompleted
        // wording.
        if (type != ExerciseListActivity.TYPE_COMPLETE) {
            mEmptyMsg = "没有未完成的作业";
        } else {
            mEmptyMsg = "没有已完成的作业";
        }
        // the presenter registers itself through setPresenter
        new ExerciseListPresenter(this, mType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exercise_list, container, false);
    }

    @Override
    protected void onViewInit(View rootView, Bundle savedInstanceState) {
        super.onViewInit(rootView, savedInstanceState);
        MultiStateView multiStateView = rootView.findViewById(R.id.multiStateView);
        multiStateHelper = new MultiStateHelper(multiStateView);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        ThemeUtils.configSwipeRefreshLayout(refreshLayout);
        refreshLayout.setOnRefreshListener(() -> mPresenter.refresh());
        // 30 is the same figure as the page size the presenter requests. The load-more listener is
        // bound to the recycler view and asks the presenter for the next page.
        mAdapter = new ExerciseListAdapter(30);
        mAdapter.setOnLoadMoreListener(() -> mPresenter.loadMore(), recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(mAdapter);


        //跳转练习页面
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Both the analytics event and pageComeFrom follow the tab. With PAGE_COME_FORM at
            // 2020, pageComeFrom becomes 2022 on the completed tab and 2021 on the uncompleted
            // tab.
            Exercise exercise = mAdapter.getItem(position);
            ExerciseActivity.quickStart(getActivity(), exercise);

            if (type == ExerciseListActivity.TYPE_COMPLETE) {
                UmengUtils.btnHomeworkDone(getActivity(), exercise.getLessonId());
                ExerciseActivity.pageComeFrom = ExerciseListActivity.getCompleteFromPage();
            } else {
                UmengUtils.btnHomeworkUndone(getActivity(), exercise.getLessonId());
                ExerciseActivity.pageComeFrom = ExerciseListActivity.getUnCompleteFromPage();
            }

        });


        // Registration happens once the views exist and is undone in onDestroyView, so events
        // never reach a fragment whose views are gone.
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
        // Clears the presenter's view reference and cancels its request, so late network callbacks
        // are ignored.
        mPresenter.onDestroy();
    }

    /**
     * Delivered on the main thread because it touches the state view. Any exercise state change
     * reloads this list from page 1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void exerciseStateChange(ExerciseStateEvent event) {
        multiStateHelper.showProgress();
        mPresenter.refresh();
    }


    @Override
    protected void loadData() {
        super.loadData();
        multiStateHelper.showProgress();
        mPresenter.refresh();
    }

    @Override
    public void refreshSucceed(List<Exercise> list) {
        refreshLayout.setRefreshing(false);
        mAdapter.refresh(list);
        // Checks the adapter after the new list is applied. An empty result shows the empty
        // message with a tap-to-retry that repeats the refresh.
        if (mAdapter.getData().isEmpty()) {
            multiStateHelper.showEmpty(mEmptyMsg, v -> {
                multiStateHelper.showProgress();
                mPresenter.refresh();
            });
        } else {
            multiStateHelper.showContent();
        }
    }

    @Override
    public void refreshFailure(String error) {
        refreshLayout.setRefreshing(false);
        // With nothing on screen, the whole page becomes an error state with retry. If items are
        // already shown, they stay and the error is only toasted.
        if (mAdapter.getData().isEmpty()) {
            multiStateHelper.showErrorState(error, v -> {
                multiStateHelper.showProgress();
                mPresenter.refresh();
            });
        } else {
            showTaostCenter(error);
        }
    }

    @Override
    public void loadMoreSucceed(List<Exercise> list) {
        mAdapter.loadMore(list);
    }

    @Override
    public void loadMoreFailure(String error) {
        // The error text is dropped. The presenter leaves its page index unchanged, so the next
        // load-more attempt asks for the same page.
        mAdapter.loadMoreFail();
    }

    @Override
    public void setPresenter(ExerciseListContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
