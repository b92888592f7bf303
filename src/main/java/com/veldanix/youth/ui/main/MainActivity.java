/*
 * Hosts the main three-tab screen, which on a normal launch sits behind a start-page fragment and
 * opens directly when started through quickStart. On the start-page path the presenter also
 * refreshes the token, and the fragment calls pageFinish when it is done; on the other path
 * pageFinish runs at once. pageFinish sends a logged-out user to the login screen; otherwise it
 * registers the user id for analytics and push, builds the tabs and asks for storage permission.
 * The presenter attaches itself through setPresenter in its own constructor and is released in
 * onDestroy.
 */
package com.veldanix.youth.ui.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.veldanix.meten_base.BaseActivity;
import com.veldanix.meten_base.widget.FragmentTabHost2;
import com.veldanix.youth.R;
import com.veldanix.youth.model.account.AccountManger;
import com.veldanix.youth.ui.homepage.HomepageFragment;
import com.veldanix.youth.ui.login.LoginActivity;
import com.veldanix.youth.ui.mine.MineFragment;
import com.veldanix.youth.ui.practice.PracticeFragment;
import com.umeng.analytics.MobclickAgent;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

import qiu.niorgai.StatusBarCompat;

public class MainActivity extends BaseActivity implements MainContract.View, StartPageFragment.OnStartPageListener {

    public static final int REQUEST_CODE_PERMISSION = 234;

    private FragmentTabHost2 tabHost2;
    private MainContract.Presenter mPresenter;

    private final int[] mTabImages = {R.drawable.tab_homepage, R.drawable.tab_exercise, R.drawable.tab_mine};
    private final String[] mTabNames = {"课程", "练习", "我的"};

    private DoubleClickExitHelper mDoubleClickExitHelper;

    public boolean isShowStartPage = true;


    public static void quickStart(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        // A false extra makes onCreate skip the start page and go straight to pageFinish.
        intent.putExtra("isShowStartPage", false);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        StatusBarCompat.translucentStatusBar(this, true);
        setContentView(R.layout.activity_main);

        // The presenter's constructor calls setPresenter, which fills mPresenter, so this line
        // must come before refreshToken below.
        new MainPresenter(this);

        isShowStartPage = getIntent().getBooleanExtra("isShowStartPage", true);
        // Clears the flag on this intent object, so any later read of the same intent skips the
        // start page.
        getIntent().putExtra("isShowStartPage", false);
        if (isShowStartPage) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(android.R.id.content, new StartPageFragment())
                    .commitAllowingStateLoss();

            // The token refresh starts only on the start-page path.
            mPresenter.refreshToken();
        } else {
            pageFinish();
        }
    }

    @Override
    public void pageFinish() {
        // For a logged-out user the login screen is opened, and no tabs, back handler or
        // permission request are set up here.
        if (!AccountManger.isLogin()) {
            LoginActivity.quickStart(MainActivity.this);
            return;
        }

        mDoubleClickExitHelper = new DoubleClickExitHelper(this);
        int uid = AccountManger.getUserInfo().getId();

        MobclickAgent.onProfileSignIn(String.valueOf(uid));
        JPushInterface.setAlias(this, uid, String.valueOf(uid));

        // This check comes after the analytics and push calls, so those still run even when the
        // activity is already going away.
        if (isDestroyed() || isFinishing()) {
            return;
        }


        tabHost2 = findViewById(android.R.id.tabhost);
        tabHost2.setup(this, getSupportFragmentManager(), android.R.id.tabcontent);


        //课程TAB
        tabHost2.addTab(tabHost2.newTabSpec("0")
                        .setIndicator(getTabView(0)),
                HomepageFragment.class, null);

        //练习TAB
        tabHost2.addTab(tabHost2.newTabSpec("1")
                        .setIndicator(getTabView(1))
                , PracticeFragment.class, null);

        //我TAB
        tabHost2.addTab(tabHost2.newTabSpec("2")
                        .setIndicator(getTabView(2))
                , MineFragment.class, null);

        // Tab "0" is current after setup and the listener fires only when the tab changes, so its
        // colour is set here by hand; the tab tags match the switch cases.
        getWindow().setStatusBarColor(getResources().getColor(R.color.homepage_status_bar));
        tabHost2.setOnTabChangedListener(tabId -> {

            switch (tabId) {
                case "0":
                    getWindow().setStatusBarColor(getResources().getColor(R.color.homepage_status_bar));
                    break;
                case "1":
                    getWindow().setStatusBarColor(getResources().getColor(R.color.background));
                    break;
                case "2":
                    getWindow().setStatusBarColor(getResources().getColor(R.color.theme_color));
                    break;
            }
        });

        checkPermission();
    }

    @Override
    public void onBackPressed() {
        // This stays null until pageFinish has passed the login check, and until then a back press
        // does nothing.
        if (mDoubleClickExitHelper != null) {
            mDoubleClickExitHelper.evnet();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * EasyPermissions calls this method again once every permission for code 234 is granted; on
     * that second run they are all held and nothing is requested.
     */
    @AfterPermissionGranted(REQUEST_CODE_PERMISSION)
    protected void checkPermission() {
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(this, perms)) {

            EasyPermissions.requestPermissions
                    (new PermissionRequest.Builder(this, REQUEST_CODE_PERMISSION, perms)
                            .setRationale("为了APP能够正常的运行，需要使用存储权限")
                            .setPositiveButtonText("获取")
                            .setNegativeButtonText("取消")
                            .build());
        }
    }

    private View getTabView(int index) {
        // index picks the same position in mTabImages and mTabNames, so it must be 0, 1 or 2.
        View view = getLayoutInflater().inflate(R.layout.tabhost_content, null);
        ImageView iv_icon = view.findViewById(R.id.iv_icon);
        iv_icon.setImageResource(mTabImages[index]);
        TextView tv_name = view.findViewById(R.id.tv_name);
        tv_name.setText(mTabNames[index]);
        return view;
    }

    @Override
    public void setPresenter(MainContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }
}
