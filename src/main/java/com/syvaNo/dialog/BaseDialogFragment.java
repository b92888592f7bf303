/*
 * Base for dialogs shown through DialogFragment, in one of two modes chosen by getType. DIALOG,
 * the default, inflates the layout in onCreateDialog and wraps it in a new Dialog; VIEW inflates
 * it in onCreateView and styles the framework's dialog. Both modes call findbyIdFinished once
 * mView exists, then setAttribute, which applies no title, a transparent background, cancel rules,
 * animation and gravity from the overridable getters. onStart then applies full-screen size,
 * status-bar layout and dimming. show, dismiss and onDismiss keep mIsShowing in step with the
 * fragment's state.
 */
package com.syvaNo.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.syvaNo.util.LogUtils;

public abstract class BaseDialogFragment extends DialogFragment implements DialogInterface.OnDismissListener {

    /**
     * The two values getType can return, compared in onCreateView, onCreateDialog and setAttribute
     * to pick the mode.
     */
    public final int VIEW = 1001;
    public final int DIALOG = 1002;
    /**
     * Computed per instance from the runtime class, so log lines carry the subclass's name.
     */
    public final String TAG = getClass().getSimpleName();
    /**
     * 定义：View对象
     */
    public View mView;
    /**
     * 控制显示隐藏
     */
    private boolean mIsShowing;
    /**
     * 定义：Dialog对象
     */
    private Dialog mDialog;
    /**
     * 控制点击外部是否消失
     */
    private boolean mIsCanceledOnTouchOutside = false;

    /**
     * 调用系统生命周期
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A retained instance survives activity recreation, so mView, the flags and subclass
        // fields are kept across configuration changes.
        this.setRetainInstance(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // onCreateView only builds content in VIEW mode; in DIALOG mode onCreateDialog has already
        // supplied it.
        int type = getType();
        if (type == VIEW) {
            // 实例化View
            mView = inflater.inflate(getLayoutId(), container);
            // findbyid
            findbyIdFinished();
            // 设置属性
            setAttribute(getDialog());
            return mView;
        } else {
            // In DIALOG mode the default is returned, and the Dialog built in onCreateDialog
            // carries the content.
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        int type = getType();
        if (type == DIALOG) {
            // 实例化View
            mView = LayoutInflater.from(getActivity()).inflate(getLayoutId(), null);
            // findbyid
            findbyIdFinished();
            // 实例化Dialog
            mDialog = new Dialog(getActivity());
            //设置样式
            setAttribute(mDialog);
            return mDialog;
        }
        // VIEW mode falls back to DialogFragment's own dialog, which onCreateView then styles.
        return super.onCreateDialog(savedInstanceState);
    }


    @Override
    public void onStart() {
        try {
            super.onStart();
            // The full-screen width is the display width. The height is the display height only
            // when getIsFullScreenHeight is true; otherwise the window's current height attribute
            // is kept.
            if (getIsFullScreen()) {
                DisplayMetrics dm = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mView.getLayoutParams();
                int height = getIsFullScreenHeight() ? dm.heightPixels : getDialog().getWindow().getAttributes().height;
                Log.d(TAG, "height = " + height);
                getDialog().getWindow().setLayout(dm.widthPixels, height);

            }
            if (getDialog() != null) {
                Window window = getDialog().getWindow();
                // 控制全屏或者包含
                if (getIsFullStatusBar()) {
                    window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN, WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
                }
                WindowManager.LayoutParams params = window.getAttributes();
                if (getIsBackgroudTransparent()) {
                    // A dimAmount of 0 removes the darkening behind the dialog; otherwise the
                    // window's existing dim is left as is.
                    params.dimAmount = 0f;
                }
                window.setAttributes(params);
            }
        } catch (Exception e) {
            // Any failure while sizing or styling is logged and swallowed instead of propagating
            // out of onStart.
            Log.e(TAG, "onStart e = " + e.getMessage(), e);
        }
    }

    /**
     * 定义方法：设置属性
     *
     * @param dialog
     */
    private void setAttribute(Dialog dialog) {
        //设置对话框
        if (dialog == null)
            dialog = getDialog();

        //设置显示的样式
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background leaves only the layout's own drawables visible, with
        // no default frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        //点击空白处是否可以返回
        setCancelable(getIsCancelable());
        //点击空白处是否可以消失
        dialog.setCanceledOnTouchOutside(getIsCanceledOnTouchOutside());
        //设置出现和退出动画
        dialog.getWindow().getAttributes().windowAnimations = getAnimationStyle();
        // Only DIALOG mode sets the content here; in VIEW mode DialogFragment attaches the view
        // returned from onCreateView.
        if (getType() == DIALOG) {
            dialog.setContentView(mView);
        }
        // Gravity is written last onto the window attributes; the default from getGravity is
        // CENTER.
        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.gravity = getGravity();
        dialog.getWindow().setAttributes(layoutParams);
    }

    /**
     * 定义方法：显示对话框
     *
     * @param fragmentManager
     */
    public synchronized void show(FragmentManager fragmentManager) {
        // A dialog that is already added stays as it is and is only marked showing. Otherwise it is
        // added under a tag taken from the current millis. commitAllowingStateLoss avoids a throw
        // after state is saved, executePendingTransactions makes the dialog appear at once, and
        // mIsShowing turns true only when nothing threw.
        try {
            // With a null manager nothing happens and mIsShowing keeps its previous value.
            if (fragmentManager != null) {

                if (isAdded()) {
                    mIsShowing = true;
                    return;
                }
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.add(this, String.valueOf(System.currentTimeMillis()));


                LogUtils.d(TAG, "dialog " + getDialog());
                ft.commitAllowingStateLoss();
                fragmentManager.executePendingTransactions();
                mIsShowing = true;
            }
        } catch (Exception e) {
            LogUtils.d(TAG, "show dialog e = " + e);

        }

    }

    @Override
    public void dismiss() {
        // The normal dismiss is tried first; if it throws, for example after state was saved,
        // dismissAllowingStateLoss is tried instead. mIsShowing is cleared only after a call that
        // did not throw.
        try {
            super.dismiss();
            mIsShowing = false;
        } catch (Exception e) {
            Log.d(TAG, "dismiss e = " + e.getMessage());
            e.printStackTrace();
            try {
                super.dismissAllowingStateLoss();
                mIsShowing = false;
            } catch (Exception e1) {
                Log.d(TAG, "dismiss e = " + e1.getMessage());
                e1.printStackTrace();
            }
        }
    }

    /**
     * 定义方法：是否正在显示中
     *
     * @return
     */
    public boolean isShowing() {
        // Set by show; cleared by dismiss and whenever the dialog is dismissed.
        return mIsShowing;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        mIsShowing = false;
    }

    /**
     * Read only by setAttribute during dialog creation, so the setter must be called before show
     * to take effect.
     */
    public boolean getIsCanceledOnTouchOutside() {
        return mIsCanceledOnTouchOutside;
    }

    public void setIsCanceledOnTouchOutside(boolean isCanceledOnTouchOutside) {
        mIsCanceledOnTouchOutside = isCanceledOnTouchOutside;
    }

    public View getMyView() {
        return mView;
    }

    /***************************子类可选重写的方法***********************************/
    public void findbyIdFinished() {

    }

    /**
     * 0 means no custom window animation resource.
     */
    public int getAnimationStyle() {
        return 0;
    }

    /**
     * False by default, so the back key does not cancel the dialog.
     */
    public boolean getIsCancelable() {
        return false;
    }

    public int getGravity() {
        return Gravity.CENTER;
    }

    public boolean getIsBackgroudTransparent() {
        return false;
    }

    public boolean getIsFullScreen() {
        return false;
    }

    public boolean getIsFullScreenHeight() {
        return false;
    }

    public boolean getIsFullStatusBar() {
        return false;
    }

    /**
     * DIALOG by default; subclasses return VIEW to have the content built in onCreateView.
     */
    public int getType() {
        return DIALOG;
    }

    /**************************子类必须重写的方法*********************************************/
    public abstract int getLayoutId();
}
