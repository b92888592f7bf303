/*
 * Keeps a single dimmed, non-cancelable loading AlertDialog in static fields, tied to the context
 * it was built with. getInstance() builds a new dialog when none exists or when the context
 * differs, first dismissing the old one if it is showing. release() drops the shared instance, the
 * context and the view. The layout is inflated in the constructor but only installed as content in
 * onStart().
 */
package com.dorletro.platform.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import com.dorletro.platform.R;

/**
 * alterdialog loading
 */
public class LoadingAlertDialog extends AlertDialog {

    /**
     * This is static so getInstance() can compare the caller's context with the one the current
     * instance was built for. Holding it keeps that context reachable until release() is called.
     */
    private static Context mContext;
    private View mView;
    private static LoadingAlertDialog mInstance;

    private LoadingAlertDialog(Context context){
        super(context,R.style.alert_dialog);
        mContext = context;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        mView = LayoutInflater.from(context).inflate(R.layout.dialog_loading,null);

        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(mView!=null){
            setContentView(mView);
        }

        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Dims whatever is behind the dialog to half opacity.
        params.dimAmount = 0.5f;
        getWindow().setAttributes(params);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    }

    public static LoadingAlertDialog getInstance(Context context){
        // Creation is double-checked under the class lock. Contexts are compared by identity, so
        // each different context gets its own new dialog.
        if(mInstance == null || mContext != context){
            synchronized (LoadingAlertDialog.class){
                if(mInstance == null || mContext != context){
                    if(mInstance!=null && mInstance.isShowing()){
                        mInstance.dismiss();
                    }
                    mInstance = new LoadingAlertDialog(context);
                }
            }
        }
        return mInstance;
    }

    public void release(){
        mInstance = null;
        mContext = null;
        // After release() this object's view is null, so a later onStart() on it installs no
        // content; call getInstance() to get a fresh dialog.
        mView = null;
    }
}
