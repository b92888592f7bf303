/*
 * Base activity for the app's MVP screens. onCreate sets up the status bar, theme and layout,
 * binds views and registers with the default EventBus. It then calls the subclass hooks initView,
 * loadView, initData and initEvent in that order, keeping the presenter that initView returns.
 * onDestroy releases that presenter and unregisters from the bus, so registration lasts exactly
 * from creation to destruction. Network events arrive on the main thread and go to
 * onNetStateChange. The BaseView callbacks (loading dialog, toasts, finish, context) are answered
 * by this activity.
 */
package com.syvaNo.base;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.syvaNo.R;
import com.syvaNo.dialog.LoadingDialog;
import com.syvaNo.event.NetworkStateEvent;
import com.syvaNo.mvpBase.BasePresenter;
import com.syvaNo.mvpBase.BaseView;
import com.syvaNo.util.DeviceUtils;
import com.syvaNo.util.PermissionsUtil;
import com.syvaNo.util.StatusBarUtil;
import com.syvaNo.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * T is the presenter type; the presenter is whatever initView returns and may be null, which
 * onDestroy checks before using it.
 */
public abstract class BaseActivity<T extends BasePresenter> extends AppCompatActivity implements BaseView {

    /**
     * Replaced in onCreate by the concrete subclass's simple name, so log tags name the real
     * screen.
     */
    protected String TAG = "BaseActivity";
    protected T presenter;
    private LoadingDialog mLoadingDialog;

    /**
     * 布局文件
     *
     * @return
     */
    public abstract int getLayoutRes();

    /**
     * Called after the layout is bound and the bus is registered; the returned presenter is stored
     * in presenter and destroyed in onDestroy.
     */
    public abstract T initView(Bundle savedInstanceState);

    /**
     * Optional hook that runs between initView and initData, after presenter has been assigned.
     */
    protected void loadView() {
    }

    public abstract void initData();

    public abstract void initEvent();

    /**
     * 返回是否是透明状态栏
     *
     * @return
     */
    public boolean changeStatusBarTranslucent() {
        // The default runs during onCreate before setContentView, painting the status bar white
        // with alpha 0 and dark-mode text; overrides that return true get FLAG_TRANSLUCENT_STATUS
        // added on KitKat and later.
        changeStatusBarWhiteText(getResources().getColor(R.color.white), 0);
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean changeStatusBarTranslucent = changeStatusBarTranslucent();
        setTheme(R.style.ThemeNoActionBar);
        setContentView(getLayoutRes());
        ButterKnife.bind(this);
        // EventBus requires at least one @Subscribe method on a registered class;
        // NetworkStateEvent below satisfies that. This call is paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
        if (changeStatusBarTranslucent && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        TAG = getClass().getSimpleName();
        // Assigned before initData and initEvent so both hooks can already use the presenter.
        presenter = initView(savedInstanceState);
        loadView();
        initData();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when initView returned null, in which case there is nothing to release.
        if (presenter != null)
            presenter.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 网络状态改变监听
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void NetworkStateEvent(NetworkStateEvent event) {
        if (event == null) {
            return;
        }
        // Both flags are forwarded unchanged; subclasses react by overriding onNetStateChange,
        // which does nothing by default.
        onNetStateChange(event.isConnect(), event.isWifi());
    }

    public void onNetStateChange(boolean isConnect, boolean isWifi) {
    }

    /**
     * 改变状态栏的文字颜色
     *
     * @param color 颜色
     * @param alpha 透明颜色
     */
    public final void changeStatusBarWhiteText(@ColorInt int color, @IntRange(from = 0, to = 255) int alpha) {
        // Below Lollipop both status-bar methods do nothing at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.StatusBarDarkMode(getWindow());
            StatusBarUtil.setColor(this, color, alpha);
        }
    }

    /**
     * Same as the white-text variant, but switches the bar to light mode so its icons and text are
     * drawn dark.
     */
    public final void changeStatusBarBlackeText(@ColorInt int color, @IntRange(from = 0, to = 255) int alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setStatusBarLightMode(getWindow());
            StatusBarUtil.setColor(this, color, alpha);
        }
    }

    public void setTranslucent(@IntRange(from = 0, to = 255) int alpha, boolean isTranslucent) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setTranslucent(this, alpha, isTranslucent);
        }

    }

    @Override
    public void loginState(boolean isLogin) {

    }

    /**
     * 权限返回
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // PermissionsUtil reports whether it handled this request code; only results it did not
        // handle fall through to the framework.
        boolean isContain = PermissionsUtil.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults, this);

        if (!isContain) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    /**
     * 通过路由跳转
     *
     * @param route->需要跳转的路由
     */
    public void jumpForRoute(String route) {
        // The route is an ARouter path, and navigation runs with ARouter's own default context.
        ARouter.getInstance().build(route).navigation();
    }

    /**
     * 是否是平板
     *
     * @return
     */
    public boolean isTablet() {
        return DeviceUtils.isTablet();
    }


    @Override
    public void showLoadingDialog() {
        // Fetched on first use and reused for later show and cancel calls on this activity.
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog.getInstance();
        }
        mLoadingDialog.show(this.getSupportFragmentManager());
    }

    @Override
    public void cancelLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.getInstance().showInCenter(msg);
    }

    @Override
    public void showToast(int rid) {
        // Resolves the string resource and then takes the same centered-toast path as the String
        // overload.
        showToast(getString(rid));
    }

    @Override
    public void finishActivity() {
        finish();
    }

    @Override
    public Context getContext() {
        return this;
    }
}
