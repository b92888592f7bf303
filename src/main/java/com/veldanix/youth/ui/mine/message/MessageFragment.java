/*
 * Shows the unread message count in one text view, using the mine screen's presenter. The fragment
 * builds the presenter on attach, asks it for the count once the view exists, and destroys it in
 * onDestroy. Results arrive through the MineContract.View callbacks, which write into the text
 * view.
 */
package com.veldanix.youth.ui.mine.message;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.veldanix.meten_base.BaseFragment;
import com.veldanix.youth.R;
import com.veldanix.youth.ui.mine.MineContract;
import com.veldanix.youth.ui.mine.MinePresenter;

/**
 * The message centre: shows how many messages are unread.
 */
public class MessageFragment extends BaseFragment implements MineContract.View {

    private MineContract.Presenter mPresenter;
    private TextView tvMessage;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The new object is not kept here. mPresenter is assigned only in setPresenter, so this
        // construction has to lead to that call before onViewCreated uses mPresenter.
        new MinePresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_message, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvMessage = view.findViewById(R.id.tv_message);
        // tvMessage is looked up before the request, because both the success and the failure
        // callbacks write into it.
        mPresenter.getUnReadMsgCount();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.onDestroy();
    }

    @Override
    public void getUnReadMsgCountSucceed(int count) {
        // A count of 3 fills the unread string with 3. Zero or a negative count shows the
        // no-unread text instead.
        tvMessage.setText(count > 0 ? getString(R.string.un_read_msg_num, count) : getString(R.string.no_un_read_msg));
    }

    @Override
    public void getNumFailure() {
        tvMessage.setText(R.string.msg_load_failure);
    }

    /**
     * Left empty: this screen has no place for the uncorrected count.
     */
    @Override
    public void getUncorrectCount(int count) {
    }

    @Override
    public void setPresenter(MineContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
