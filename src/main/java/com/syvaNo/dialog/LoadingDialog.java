/*
 * A process-wide singleton loading dialog fragment whose cancelability is chosen on each show()
 * call. The chosen flag is assigned just after the base show() call returns, and both
 * getIsCancelable() and getIsCanceledOnTouchOutside() report it. release() clears the singleton so
 * that the next getInstance() builds a new fragment.
 */
package com.syvaNo.dialog;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentManager;

import com.syvaNo.R;

public class LoadingDialog extends BaseDialogFragment {
    private static LoadingDialog mInstance;
    /**
     * Defaults to false, and because the instance is shared, a value set by an earlier show() call
     * persists until the next call that passes the flag.
     */
    private boolean mCanDismissable = false;

    public static LoadingDialog getInstance(){
        if(mInstance== null){
            synchronized (LoadingDialog.class){
                if(mInstance == null){
                    mInstance = new LoadingDialog();
                }
            }
        }
        return mInstance;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_loading_dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    public void show(FragmentManager fragmentManager,boolean canDismissable){
        super.show(fragmentManager);
        mCanDismissable = canDismissable;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public boolean getIsCancelable() {
        return mCanDismissable;
    }

    @Override
    public boolean getIsCanceledOnTouchOutside() {
        return mCanDismissable;
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public int getType() {
        return 1002;
    }

    public void release(){
        // Only the static reference is cleared; an instance that is still showing stays on screen.
        mInstance = null;
    }
}
