/*
 * Shows the app's version and two links that open the privacy terms and the user agreement. Each
 * link opens BrowserActivity with a fixed URL from HttpUrl and a page title.
 */
package com.veldanix.youth.ui.authorize;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.veldanix.meten_base.BaseActivity;
import com.veldanix.meten_base.net.HttpUrl;
import com.veldanix.meten_base.utils.AndroidUitls;
import com.veldanix.youth.R;
import com.veldanix.youth.ui.BrowserActivity;

public class AuthActivity extends BaseActivity {

    private TextView mTv_auth, mTv_secret;
    private TextView mTv_version;

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authorize);
        mTv_version = findViewById(R.id.mTv_version);
        // The version name from AndroidUitls fills the placeholder of the app_version string
        // resource.
        mTv_version.setText(getResources().getString(R.string.app_version, AndroidUitls.getVersionName(this)));
        mTv_auth = findViewById(R.id.mTv_auth);
        mTv_secret = findViewById(R.id.mTv_secret);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        mTv_secret.setOnClickListener(v ->{
            BrowserActivity.quickStart(this, HttpUrl.PRICY_AGREEMENT, "隐私条款");
        });
        mTv_auth.setOnClickListener(v ->{
            BrowserActivity.quickStart(this, HttpUrl.USER_AGREEMENT, "用户协议");
        });
    }
}
