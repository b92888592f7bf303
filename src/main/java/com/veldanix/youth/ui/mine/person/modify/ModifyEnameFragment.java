/*
 * Lets the user edit their English name and save it through a modify task. The confirm button is
 * enabled only while the field holds text, and the field starts out with the name stored in
 * AccountManger. On success the new name is saved locally and posted on the default EventBus, and
 * the screen is popped if it is still visible. On detach the host listener is told to go back and
 * any started request is cancelled.
 */
package com.veldanix.youth.ui.mine.person.modify;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.veldanix.meten_base.BaseFragment;
import com.veldanix.meten_base.net.NetworkError;
import com.veldanix.meten_base.net.OnResultListener;
import com.veldanix.meten_base.utils.EditTextUtils;
import com.veldanix.youth.R;
import com.veldanix.youth.model.account.AccountManger;
import com.veldanix.youth.model.event.ModifyEnameEvent;
import com.veldanix.youth.network.task.user.ModifyEnameTask;
import com.veldanix.youth.network.taskimp.user.ModifyEnameTaskImp;
import com.veldanix.youth.ui.mine.person.OnPersonEventListenr;

import org.greenrobot.eventbus.EventBus;

/**
 * 修改英文名字
 */

public class ModifyEnameFragment extends BaseFragment {
    /**
     * Set only when the hosting context implements the listener and null otherwise, so every use
     * is null-checked.
     */
    private OnPersonEventListenr mOnPersonEventListenr;

    private EditText etEname;

    private Button btnConfirm;

    /**
     * Created lazily on the first confirm and reused for later attempts; it stays null until
     * task() runs.
     */
    private ModifyEnameTask mTask;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnPersonEventListenr)
            mOnPersonEventListenr = (OnPersonEventListenr) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_modify_ename, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        etEname = view.findViewById(R.id.et_e_name);
        btnConfirm = view.findViewById(R.id.btn_confirm);

        // Starts disabled because the watcher added below enables it only once the field is
        // non-empty; the setText of the stored name further down also fires that watcher.
        btnConfirm.setEnabled(false);

        etEname.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable)) {
                    btnConfirm.setEnabled(false);
                } else {
                    btnConfirm.setEnabled(true);
                }
                // Runs after every edit, including the programmatic setText below, and passes the
                // shared line limiter a limit of 1.
                EditTextUtils.lineNumberLimit(ModifyEnameFragment.this.etEname, editable, 1);

            }
        });

        btnConfirm.setOnClickListener(v -> {
            if (TextUtils.isEmpty(etEname.getText())) {
                showProgressDialog("改名中....");
            } else {
                task();
            }
        });

        String ename = AccountManger.getUserInfo().getEnName();
        if (!TextUtils.isEmpty(ename)) {
            etEname.setText(ename);
            // The cursor goes to the trimmed length, so a stored name of "Tom " (4 chars) leaves
            // it at index 3, before the trailing space.
            etEname.setSelection(etEname.getText().toString().trim().length());
            etEname.requestFocus();
        }
    }

    @Override
    public void onDetach() {
        // The host is notified before the reference is dropped, and the request is cancelled only
        // if task() ever created one.
        super.onDetach();
        if (mOnPersonEventListenr != null)
            mOnPersonEventListenr.backFromModifyEnam();
        mOnPersonEventListenr = null;
        if (mTask != null)
            mTask.cancel();
    }

    private void task() {
        if (mTask == null)
            mTask = new ModifyEnameTaskImp();
        showProgressDialog("修改中...");
        // The callbacks read the field again, so the name that is saved and posted is whatever the
        // field holds when the result arrives.
        mTask.modify(etEname.getText().toString(), new OnResultListener<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                //保存在本地
                AccountManger.saveEname(etEname.getText().toString());
                // Saving and posting happen even when the fragment is no longer visible; only the
                // dialog and back navigation depend on visibility.
                ModifyEnameEvent modifyEnameEvent = new ModifyEnameEvent(etEname.getText().toString());
                EventBus.getDefault().post(modifyEnameEvent);
                if (isVisible()) {
                    hideProgressDialog();
                    getActivity().onBackPressed();
                }
            }

            @Override
            public void onFailure(NetworkError error) {
                // The dialog and toast are skipped when the fragment is not visible, so a failure
                // after leaving the screen shows nothing.
                if (isVisible()) {
                    hideProgressDialog();
                    showToast(error.getMessage());
                }
            }
        });
    }
}
