/*
 * Recovery screen: the user enters a phone, asks for an SMS code, types the code and has it
 * checked. On success, the phone and code go to the host's navigation listener. The presenter is
 * created in onAttach and stores itself here through setPresenter, then is bound again on later
 * attaches. After a code request succeeds, a 60-second countdown blocks new requests until it
 * ends. A progress dialog is shown before each request and hidden in each success or failure
 * callback.
 */
package com.veldanix.youth.ui.login.findpassword;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.appbar.AppBarLayout;
import com.veldanix.meten_base.BaseFragment;
import com.veldanix.youth.R;
import com.veldanix.youth.ui.login.OnNavigationListener;
import com.xw.repo.XEditText;

/**
 * A simple {@link Fragment} subclass.
 */
public class FindPasswrodFragment extends BaseFragment implements FindPasswordContract.View {

    private AppBarLayout appBarLayout;
    private FindPasswordContract.Presenter mPresenter;
    private OnNavigationListener mOnNavigationListener;
    private XEditText etPhone;
    private EditText etCode;
    private TextView btnCode,tvCountDown;
    private CountDownTimer mCountDownTimer;
    private Button btnNext;
    /**
     * False while the countdown runs. The timer's onFinish sets it back to true.
     */
    private boolean isCanGetCode=true;

    public static FindPasswrodFragment newInstance(String phone) {
        Bundle bundle=new Bundle();
        bundle.putString("phone",phone);
        FindPasswrodFragment fragment = new FindPasswrodFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public FindPasswrodFragment() {
        // Required empty public constructor
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof OnNavigationListener){
            mOnNavigationListener= (OnNavigationListener) context;
        }

        // The presenter's constructor calls setPresenter, so mPresenter gets set without an
        // assignment here. If this fragment instance is attached again, the existing presenter is
        // bound to it again, because onDestroy cleared its view.
        if (mPresenter==null){
            new FindPasswordPresenter(this);
        }else {
            mPresenter.attach(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_find_passwrod, container, false);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Detaching the presenter drops later network results. Cancelling the timer stops ticks
        // that would call getResources on a detached fragment.
        mPresenter.onDestroy();
        if (mCountDownTimer!=null){
            mCountDownTimer.cancel();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        appBarLayout=view.findViewById(R.id.appbar);
        etPhone =view.findViewById(R.id.et_phone);
        btnCode=view.findViewById(R.id.btn_code);
        etCode=view.findViewById(R.id.et_code);
        tvCountDown=view.findViewById(R.id.tv_count_down);
        btnNext=view.findViewById(R.id.btn_next);

        tvCountDown.setVisibility(View.GONE);

        etPhone.setOnXTextChangeListener(new XEditText.OnXTextChangeListener() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each edit, so the code button is enabled only while the typed phone
                // passes the presenter's check.
                if (mPresenter.checkPhone(getPhoneTxt())){
                    btnCode.setEnabled(true);
                }else {
                    btnCode.setEnabled(false);
                }
            }
        });

        btnCode.setOnClickListener(v -> {
            // The phone is checked again on click. Clicks during the countdown are ignored without
            // any message.
            if (mPresenter.checkPhone(getPhoneTxt())){
                if (isCanGetCode){
                    showProgressDialog("获取验证码中....");
                    mPresenter.getCode(getPhoneTxt());
                }
            }
        });

        etCode.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus){
                // Collapses the app bar as soon as the code field gains focus.
                appBarLayout.setExpanded(false);
            }
        });

        view.findViewById(R.id.iv_back).setOnClickListener(v -> getActivity().onBackPressed());

        btnNext.setOnClickListener(v -> {
            // Needs both a valid phone and a non-empty code. When one is missing, the phone check
            // comes first, so a bad phone with an empty code reports only the phone.
            if (mPresenter.checkPhone(getPhoneTxt())&&!TextUtils.isEmpty(etCode.getText())){
                showProgressDialog("验证中...");
                mPresenter.checkCode(getPhoneTxt(),etCode.getText().toString());
            }else {
                if (!mPresenter.checkPhone(getPhoneTxt())){
                    showToast("请输入正确的手机号码");
                }else {
                    showToast("请输入验证码");
                }
            }
        });

        // Prefills the phone passed from the login screen. An empty or missing argument leaves the
        // field untouched.
        String phone=null;
        if (getArguments()!=null){
            phone=getArguments().getString("phone");
        }
        if (!TextUtils.isEmpty(phone)){
            etPhone.setTextEx(phone);
            etPhone.setSelection(etPhone.getText().length());
        }
    }

    private String getPhoneTxt(){
        return etPhone.getTextEx();
    }

    @Override
    public void getCodeSucceed() {
        hideProgressDialog();
        // Cancels any earlier timer, so two countdowns never update the label at once.
        if (mCountDownTimer!=null){
            mCountDownTimer.cancel();
        }
        isCanGetCode=false;
        tvCountDown.setVisibility(View.VISIBLE);
        // Runs for 60 000 ms and ticks every 1 000 ms. Integer division truncates, so 59 400 ms
        // left shows 59.
        mCountDownTimer = new CountDownTimer(60*1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                int second= (int) (millisUntilFinished/1000);
                tvCountDown.setText(getResources().getString(R.string.login_count_down,second));
            }

            @Override
            public void onFinish() {
                isCanGetCode=true;
                tvCountDown.setVisibility(View.GONE);
            }
        }.start();
    }

    @Override
    public void getCodeFailure(String message) {
        hideProgressDialog();
        showToast(message);
    }

    @Override
    public void checkCodeSucceed() {
        hideProgressDialog();
        if (mOnNavigationListener!=null){
            // Passes the phone and code as they read in the fields when the check succeeds.
            mOnNavigationListener.navigationToRestPassword(getPhoneTxt(),etCode.getText().toString());
        }
    }

    @Override
    public void checkCodeFailure(String message) {
        hideProgressDialog();
        showToast(message);
    }

    @Override
    public void setPresenter(FindPasswordContract.Presenter presenter) {
        this.mPresenter=presenter;
    }
}
