/*
 * Shows the user's classes in a ListView inside a MultiStateView that switches between progress,
 * empty, error and content states. onAttach builds a ClassesPresenter, which sets mPresenter.
 * onViewCreated then shows progress and calls get(), and the presenter answers through getSucceed
 * or getFailure. The empty and error states both offer a retry that repeats that same request.
 */
package com.veldanix.youth.ui.mine.classes;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Space;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.veldanix.meten_base.BaseFragment;
import com.veldanix.meten_base.utils.DensityUtils;
import com.veldanix.meten_base.widget.status.MultiStateView;
import com.veldanix.meten_base.widget.status.statehelper.MultiStateHelper;
import com.veldanix.youth.R;
import com.veldanix.youth.model.entity.user.ClassItem;

import java.util.List;

public class MyClassesFragment extends BaseFragment implements ClassesContract.View {

    private ListView listView;
    private ClassAdapter mAdapter;
    private MultiStateHelper multiStateHelper;

    private ClassesContract.Presenter mPresenter;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        new ClassesPresenter(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_classes, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        listView = view.findViewById(R.id.listView);
        mAdapter = new ClassAdapter(getActivity());
        listView.setAdapter(mAdapter);
        // A 20dp Space, converted to pixels, is added as a header to leave a gap above the first
        // class row.
        Space space = new Space(getActivity());
        space.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(getActivity(), 20)));
        listView.addHeaderView(space);
        // The cast requires the root of fragment_my_classes to be a MultiStateView.
        MultiStateView multiStateView = (MultiStateView) view;
        multiStateHelper = new MultiStateHelper(multiStateView);
        multiStateHelper.showProgress();
        mPresenter.get();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is released here in onDestroy, while the other fragments in this package
        // release theirs in onDetach.
        mPresenter.onDestroy();
    }

    @Override
    public void getSucceed(List<ClassItem> datas) {
        // A null list and an empty list are treated the same way. The retry action shows progress
        // again and repeats get().
        if (datas == null || datas.isEmpty()) {
            multiStateHelper.showEmpty("没有班级", v -> {
                multiStateHelper.showProgress();
                mPresenter.get();
            });
        } else {
            multiStateHelper.showContent();
            mAdapter.setData(datas);
        }
    }

    @Override
    public void getFailure(String message) {
        // The retry works the same as in the empty state, and the error text is the presenter's
        // NetworkError message.
        multiStateHelper.showErrorState(message, v -> {
            multiStateHelper.showProgress();
            mPresenter.get();
        });
    }

    @Override
    public void setPresenter(ClassesContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
