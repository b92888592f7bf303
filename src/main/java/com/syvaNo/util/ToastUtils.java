package com.syvaNo.util;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * Toasts from any thread, on the application context (see AppUtils.init). A new toast replaces
 * the one still showing.
 */
public class ToastUtils {

    private static final ToastUtils INSTANCE = new ToastUtils();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Toast mToast;

    public static ToastUtils getInstance() {
        return INSTANCE;
    }

    public void showInCenter(final String msg) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                show(Toast.makeText(AppUtils.getContext(), msg, Toast.LENGTH_SHORT), Gravity.CENTER);
            }
        });
    }

    /**
     * Shows view as a toast for durationMs. The view carries its own content, so text is unused
     * (callers pass "").
     */
    public void showView(final View view, String text, final int durationMs, final int gravity) {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                final Toast toast = new Toast(AppUtils.getContext());
                toast.setView(view);
                toast.setDuration(Toast.LENGTH_LONG);
                show(toast, gravity);
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        toast.cancel();
                    }
                }, durationMs);
            }
        });
    }

    private void show(Toast toast, int gravity) {
        if (mToast != null) {
            mToast.cancel();
        }
        mToast = toast;
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }
}
