/*
 * Full-screen dialog listing classmates to pick from, with an "All" entry at the head of the list;
 * tapping the back view just dismisses it. The data and click listener can be given before or
 * after the views exist. Each setter stores its value and passes it on only if the adapter already
 * exists. findbyIdFinished creates the adapter and applies whatever was stored.
 */
package com.dorletro.platform.dialog;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorletro.platform.R;
import com.dorletro.platform.adapter.SelectUserAdapter;
import com.dorletro.platform.model.ClassmateModel;
import com.dorletro.platform.view.UnicodeTextView;
import com.syvaNo.adapter.base.recyclerview.OnItemClickListener;
import com.syvaNo.adapter.base.recyclerview.RecycleViewDivider;
import com.syvaNo.dialog.BaseDialogFragment;

import java.util.List;

public class SelectUserDialog extends BaseDialogFragment implements View.OnClickListener
{
    private UnicodeTextView tv_back;
    private RecyclerView rv_user;
    private List<ClassmateModel> mDatas;
    private SelectUserAdapter mSelectUserAdapter;
    private OnItemClickListener mOnItemClickListener;

    @Override
    public boolean getIsFullScreen() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_select_user;
    }

    @Override
    public void findbyIdFinished() {
        tv_back = (UnicodeTextView) mView.findViewById(R.id.tv_back);
        rv_user = (RecyclerView) mView.findViewById(R.id.rv_user);
        tv_back.setOnClickListener(this);
        rv_user.setLayoutManager(new LinearLayoutManager(getContext()));
        rv_user.addItemDecoration(new RecycleViewDivider(getContext(), 1, 1,
                getResources().getColor(R.color.color_divider)));
        // The adapter starts with no data; the stored list, if any, is applied just below.
        mSelectUserAdapter = new SelectUserAdapter(getContext(), null);
        rv_user.setAdapter(mSelectUserAdapter);
        if (mDatas != null) {
            // Put an "All" entry at the head of the list if it is not there yet
            if (mDatas.size() > 0 && !mDatas.get(0).userId.equals("all")){
                ClassmateModel classmateModel = new ClassmateModel.ClassmateModelBuilder().userId("all").userName("All").build();
                mDatas.add(0,classmateModel);
            }
            mSelectUserAdapter.setData(mDatas);
        }
        if (mOnItemClickListener != null) {
            mSelectUserAdapter.setOnItemClickListener(mOnItemClickListener);
        }

    }

    public void setDatas(List<ClassmateModel> data) {
        // A null list is ignored, so the previous data stays. A list set once the views exist goes
        // straight to the adapter without the "All" entry being added.
        if (data == null) {
            return;
        }
        mDatas = data;
        if (mDatas != null && mSelectUserAdapter != null) {
            mSelectUserAdapter.setData(mDatas);
        }
    }

    public void setItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
        if (mOnItemClickListener != null && mSelectUserAdapter != null) {
            mSelectUserAdapter.setOnItemClickListener(mOnItemClickListener);
        }
    }

    /**
     * tv_back is the only view given this listener, so any click here closes the dialog.
     */
    @Override
    public void onClick(View v) {
        dismiss();
    }
}
