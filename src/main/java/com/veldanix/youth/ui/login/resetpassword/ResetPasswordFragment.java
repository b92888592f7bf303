/*
 * onAttach reads the phone and code from the arguments, takes the host as a navigation listener
 * when it implements one, and creates the presenter. On confirm, the password is checked, a
 * progress dialog opens, and either modify or reset runs. Each result callback closes the dialog
 * before showing a toast.
 */
package com.veldanix.youth.ui.login.resetpassword;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.veldanix.meten_base.BaseFragment;
import com.veldanix.youth.R;
import com.veldanix.youth.ui.login.OnNavigationListener;

/**
 * Sets a new password: with a checked SMS code and phone it resets the forgotten one, with neither
 * (logged in) it changes the current one.
 */
public class ResetPasswordFragment extends BaseFragment implements ResetPasswordContract.View {

    private ResetPasswordContract.Presenter mPresenter;
    private OnNavigationListener mOnNavigationListener;
    private EditText etPassword;
    private String code, phone;

    public static ResetPasswordFragment newInstance(String code, String phone) {
        Bundle bundle = new Bundle();
        bundle.putString("code", code);
        bundle.putString("phone", phone);
        ResetPasswordFragment fragment = new ResetPasswordFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that doesn't implement the listener is allowed; resetSucceed then only shows its
        // toast.
        if (context instanceof OnNavigationListener) {
            mOnNavigationListener = (OnNavigationListener) context;
        }
        code = getArguments().getString("code");
        phone = getArguments().getString("phone");
        // mPresenter is set only through setPresenter, so the click handler and onDetach depend on
        // that call having happened by the time they run.
        new RestPasswordPresenter(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reset_password, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        etPassword = view.findViewById(R.id.et_password);
        view.findViewById(R.id.iv_back).setOnClickListener(v -> getActivity().onBackPressed());
        view.findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            // The text is trimmed before checking, so leading or trailing spaces never count
            // toward the length.
            String password = etPassword.getText().toString().trim();
            if (!mPresenter.checkPassword(password)) {
                showToast("密码至少6位");
                return;
            }
            showProgressDialog("提交中...");
            // Only both values null take the modify path. If just one of them is set, reset still
            // runs with the other as null.
            if (phone == null && code == null) {
                mPresenter.modify(password);
            } else {
                mPresenter.reset(phone, password, code);
            }
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mPresenter.onDestroy();
    }

    @Override
    public void modifySucceed() {
        hideProgressDialog();
        showToast("密码修改成功");
        // After a password change, the whole activity closes.
        getActivity().finish();
    }

    @Override
    public void modifyFailure(String message) {
        hideProgressDialog();
        showToast(message);
    }

    @Override
    public void resetSucceed() {
        hideProgressDialog();
        showToast("密码重置成功");
        if (mOnNavigationListener != null) {
            // Reads the field again rather than keeping the submitted password, so it passes
            // whatever the field holds now, trimmed.
            mOnNavigationListener.resetPasswordSucceed(phone, etPassword.getText().toString().trim());
        }
    }

    @Override
    public void resetFailure(String message) {
        hideProgressDialog();
        showToast(message);
    }

    @Override
    public void setPresenter(ResetPasswordContract.Presenter presenter) {
        mPresenter = presenter;
    }
}
