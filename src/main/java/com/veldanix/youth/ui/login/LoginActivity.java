/*
 * Runs the login flow in one fragment container and swaps between a login screen, a code-check
 * screen and a reset-password screen as the fragments call back through the navigation listener it
 * implements. It starts in one of two ways: normally, on the login screen prefilled with the
 * cached phone, or in "modify" mode, straight on the reset screen. The code-check and reset
 * screens are pushed onto the back stack. After a reset succeeds, a flag that survives recreation
 * makes back close the activity.
 */
package com.veldanix.youth.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.veldanix.meten_base.BaseActivity;
import com.veldanix.youth.R;
import com.veldanix.youth.model.account.AccountManger;
import com.veldanix.youth.ui.login.findpassword.FindPasswrodFragment;
import com.veldanix.youth.ui.login.login.LoginFragment;
import com.veldanix.youth.ui.login.resetpassword.ResetPasswordFragment;

public class LoginActivity extends BaseActivity implements OnNavigationListener{

    /**
     * Becomes true once a reset succeeds, and then back finishes the activity instead of popping
     * the code and reset screens still on the back stack.
     */
    private boolean isCanExit = false;

    public static void quickStart(Context context){
        Intent intent=new Intent();
        intent.setClass(context, LoginActivity.class);
        // Clearing the task and starting a new one leaves login as the only activity, so back
        // cannot return to screens opened earlier.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK |Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void quickModifyPasswordStart(Context context){
        Intent intent=new Intent();
        intent.setClass(context, LoginActivity.class);
        intent.putExtra("modify",true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        if (savedInstanceState != null){
            isCanExit = savedInstanceState.getBoolean("isCanExit", false);
        }
        // Modify mode replaces the content on every creation, including recreation, with a reset
        // screen that has neither a code nor a phone.
        if (getIntent().getBooleanExtra("modify",false)){
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_content, ResetPasswordFragment.newInstance(null,null))
                    .commitAllowingStateLoss();
        }else if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_content, LoginFragment.newInstance(AccountManger.getCachePhone(),null))
                    .commitAllowingStateLoss();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("isCanExit", isCanExit);
    }

    @Override
    public void onBackPressed() {
        if (isCanExit){
            finish();
        }else {
            super.onBackPressed();
        }

    }

    @Override
    public void navigationToFindPassword(String phone) {
        // Because this is on the back stack, back returns to the login screen.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_content,FindPasswrodFragment.newInstance(phone))
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    public void navigationToRestPassword(String phone, String code) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_content, ResetPasswordFragment.newInstance(code,phone))
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    @Override
    public void resetPasswordSucceed(String phone, String password) {
        isCanExit=true;
        // Not added to the back stack, so the entries pushed earlier stay below it, which is why
        // isCanExit was set just above.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_content,LoginFragment.newInstance(phone,password))
                .commitAllowingStateLoss();
    }
}
