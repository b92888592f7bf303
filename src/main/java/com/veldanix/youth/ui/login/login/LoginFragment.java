/*
 * Login screen: phone and password entry, an agreement checkbox that gates the login button,
 * clickable agreement links, and a link to password recovery. The phone comes from the arguments
 * (the cached phone or the result of a reset), and so does a password after a reset. On submit, it
 * checks the input locally, caches the phone and hands login to the presenter. Success opens the
 * main screen and finishes the host. Each attach signs off the analytics profile and creates a new
 * presenter, which registers itself through setPresenter.
 */
package com.veldanix.youth.ui.login.login;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.veldanix.meten_base.BaseFragment;
import com.veldanix.meten_base.net.HttpUrl;
import com.veldanix.youth.R;
import com.veldanix.youth.model.account.AccountManger;
import com.veldanix.youth.ui.BrowserActivity;
import com.veldanix.youth.ui.login.OnNavigationListener;
import com.veldanix.youth.ui.main.MainActivity;
import com.umeng.analytics.MobclickAgent;
import com.xw.repo.XEditText;

/**
 * A simple {@link Fragment} subclass.
 */
public class LoginFragment extends BaseFragment implements LoginContract.View{

    private LoginContract.Presenter mPresenter;
    private TextView tvAgreement,tvLoginForgetPwd;
    private XEditText etPhone;
    private EditText etPassword;
    private Button btnLogin;
    private OnNavigationListener mOnNavigationListener;
    private String phone;
    private InputMethodManager inputMethodManager;

    public static LoginFragment newInstance(String phone,String password) {
        Bundle bundle=new Bundle();
        bundle.putString("phone",phone);
        bundle.putString("password",password);
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public LoginFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        MobclickAgent.onProfileSignOff(); //注销统计账号
        // The constructor calls setPresenter, which stores this presenter in mPresenter.
        new LoginPresenter(this);
        if (getActivity() instanceof OnNavigationListener){
            mOnNavigationListener= (OnNavigationListener) getActivity();
        }
        if (getArguments()!=null){
            phone=getArguments().getString("phone");
        }
        // getContext is available here because super.onAttach has already run.
        inputMethodManager= (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_login, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tvAgreement=view.findViewById(R.id.tv_login_agree);
        tvAgreement.setText(getAgreement());
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());

        etPhone=view.findViewById(R.id.et_phone);
        etPassword=view.findViewById(R.id.et_password);
        btnLogin=view.findViewById(R.id.btn_login);
        tvLoginForgetPwd=view.findViewById(R.id.tv_login_forget_pwd);

        if (!TextUtils.isEmpty(phone)){
            etPhone.setTextEx(phone);
            etPhone.setSelection(etPhone.getText().length());
        }
        if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("password"))) {
            etPassword.setText(getArguments().getString("password"));
        }

        tvLoginForgetPwd.setOnClickListener(v -> {
            // Passes whatever phone is typed, possibly empty, so the recovery screen can prefill
            // it.
            mOnNavigationListener.navigationToFindPassword(etPhone.getTextEx());
        });

        // Stays disabled until the agreement checkbox is checked. The change listener below
        // enables or disables it.
        btnLogin.setEnabled(false);
        btnLogin.setOnClickListener(v -> {
            inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
            // Trimmed, so surrounding spaces do not fail the length check.
            String phone= etPhone.getTextEx().trim();
            String password= etPassword.getText().toString().trim();
            if(TextUtils.isEmpty(phone)){
                showTaostCenter("电话号码为空");
                return;
            }

            // Local rule: exactly 11 characters starting with "1". For example, "13800000000"
            // passes, and a 10-character or "2…" number is rejected.
            if(!phone.startsWith("1")||phone.length()!=11){
                showTaostCenter("电话号码有误");
                return;
            }

            if(TextUtils.isEmpty(password)){
                showTaostCenter("请输入密码");
                return;
            }
            showProgressDialog("登录中....");
            // The phone is cached before the result is known, so even a failed attempt becomes the
            // phone that LoginActivity prefills next time.
            AccountManger.saveCachePhone(phone);
           mPresenter.login(phone,password);
        });

        // Tapping the whole row toggles the checkbox, and its change listener then updates the
        // login button.
        view.findViewById(R.id.ll1).setOnClickListener(v -> ((CheckBox)view.findViewById(R.id.confirmCheckIv)).setChecked(
                !((CheckBox)view.findViewById(R.id.confirmCheckIv)).isChecked()
        ));
        ((CheckBox)view.findViewById(R.id.confirmCheckIv)).setOnCheckedChangeListener((buttonView, isChecked) -> {
            view.findViewById(R.id.btn_login).setEnabled(isChecked);
        });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mPresenter.onDestroy();
    }

    private SpannableStringBuilder getAgreement() {
        // The first bracketed title has 8 characters (indices 0–7), the joining character sits at
        // index 8, and the second title runs from 9 to the end (17). The span offsets below depend
        // on this layout.
        String text = "" + "《用户使用协议》" + "和" + "《用户隐私政策》";
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.theme_color));
        ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(getResources().getColor(R.color.theme_color));
        // Both titles take the theme color. The joining character at index 8 keeps the default
        // color.
        builder.setSpan(foregroundColorSpan, 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(foregroundColorSpan1, 9, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan3 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                BrowserActivity.quickStart(getActivity(), HttpUrl.USER_AGREEMENT, "用户使用协议");
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Removes the default link underline, so the titles show only the theme color.
                ds.setUnderlineText(false);
            }
        };

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                BrowserActivity.quickStart(getActivity(), HttpUrl.PRICY_AGREEMENT, "用户隐私政策");
            }
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };
        // The same ranges as the color spans, so tapping either colored title opens its page in
        // the in-app browser.
        builder.setSpan(clickableSpan3, 0, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(clickableSpan2, 9, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    @Override
    public void loginSucceed() {
        hideProgressDialog();
        showToast("登录成功");
        MainActivity.quickStart(getActivity());
        // Finishes the host, so back from the main screen does not return to login.
        getActivity().finish();
    }

    @Override
    public void loginFailure(String message) {
        hideProgressDialog();
        showTaostCenter(message);
    }

    @Override
    public void setPresenter(LoginContract.Presenter presenter) {
        this.mPresenter=presenter;
    }
}
