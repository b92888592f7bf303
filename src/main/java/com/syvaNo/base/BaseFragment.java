/*
 * Fragment counterpart of BaseActivity. onCreateView inflates getLayoutId without a parent,
 * registers with EventBus and binds views. onActivityCreated then runs initViews, loadView,
 * initData and initEvents, keeping the returned presenter. onDestroyView unregisters and destroys
 * the presenter, so bus registration follows the view's lifetime rather than the fragment's. The
 * host activity captured in onAttach backs status-bar calls, toasts and finishing, which are
 * skipped while it is null, and getContext returns it.
 */
package com.syvaNo.base;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.ColorInt;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.syvaNo.dialog.LoadingDialog;
import com.syvaNo.event.NetworkStateEvent;
import com.syvaNo.mvpBase.BasePresenter;
import com.syvaNo.mvpBase.BaseView;
import com.syvaNo.util.DeviceUtils;
import com.syvaNo.util.StatusBarUtil;
import com.syvaNo.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseFragment<T extends BasePresenter> extends Fragment implements BaseView {

    protected String TAG = "BaseFragment";

    protected View root;
    protected T presenter;
    protected Activity mActivity;
    private LoadingDialog mLoadingDialog;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout is not attached here and is returned as the
        // fragment's root.
        root = inflater.inflate(getLayoutId(), null);
        TAG = getClass().getSimpleName();
        // Registered once per created view; a fragment whose view is destroyed and recreated
        // unregisters in onDestroyView and registers again here.
        EventBus.getDefault().register(this);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after both the view and the host activity exist, so initViews can rely on root and
        // mActivity.
        presenter = initViews();
        loadView();
        initData();
        initEvents();

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stores getActivity() as it is at attach time; the context argument itself is not used.
        this.mActivity = getActivity();
    }

    public Activity getmActivity() {
        return mActivity;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The bus is unregistered first, so no further network events reach the fragment while its
        // presenter is being released.
        EventBus.getDefault().unregister(this);
        if (presenter != null)
            presenter.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // hidden is true when a transaction hides this fragment and false when it is shown again;
        // onResume does not call fragmentResume.
        fragmentResume(hidden);
    }

    protected abstract int getLayoutId();

    protected abstract T initViews();

    protected void loadView() {

    }

    protected abstract void initData();

    protected abstract void initEvents();

    protected void fragmentResume(boolean hidden) {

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
        onNetStateChange(event.isConnect(), event.isWifi());
    }

    public void onNetStateChange(boolean isConnect, boolean isWifi) {
    }

    /**
     * Mirrors the activity version but acts on the host activity's window, and does nothing before
     * onAttach.
     */
    public void changeStatusBarWhiteText(@ColorInt int color, @IntRange(from = 0, to = 255) int alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mActivity != null) {
                StatusBarUtil.StatusBarDarkMode(mActivity.getWindow());
                StatusBarUtil.setColor(mActivity, color, alpha);
            }
        }
    }

    public void changeStatusBarBlackeText(@ColorInt int color, @IntRange(from = 0, to = 255) int alpha) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mActivity != null) {
                StatusBarUtil.setStatusBarLightMode(mActivity.getWindow());
                StatusBarUtil.setColor(mActivity, color, alpha);
            }
        }
    }

    public void setTranslucent(@IntRange(from = 0, to = 255) int alpha, boolean isTranslucent) {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            if (mActivity != null) {
                StatusBarUtil.setTranslucent(mActivity, alpha, isTranslucent);
            }
        }

    }

    @Override
    public void loginState(boolean isLogin) {

    }

    public boolean isTablet() {
        return DeviceUtils.isTablet();
    }


    @Override
    public void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = LoadingDialog.getInstance();
        }
        // Uses the fragment manager this fragment belongs to, not its child manager.
        mLoadingDialog.show(getFragmentManager());
    }

    @Override
    public void cancelLoadingDialog() {
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
    }

    @Override
    public Context getContext() {
        // Returns null before onAttach, because mActivity is only set there.
        return mActivity;
    }

    @Override
    public void showToast(String msg) {
        if (mActivity != null) {
            ToastUtils.getInstance().showInCenter(msg);
        }
    }

    @Override
    public void showToast(int rid) {
        // getString needs the fragment to be attached to resolve the resource.
        showToast(getString(rid));
    }

    @Override
    public void finishActivity() {
        if (mActivity != null) {
            mActivity.finish();
        }
    }
}
