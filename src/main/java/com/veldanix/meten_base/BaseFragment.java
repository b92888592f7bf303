/*
 * Gives the app's fragments toasts and one reused progress dialog. Both toast methods check for a
 * context first, so they do nothing once the fragment is detached. The dialog is created on first
 * use and dismissed in onDestroy.
 */
package com.veldanix.meten_base;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

/**
 * Base of the app's fragments: toasts and a progress dialog. Results may arrive after the
 * fragment has left its activity; the toasts are then dropped.
 */
public class BaseFragment extends Fragment {

    private ProgressDialog mProgressDialog;

    public void showToast(String msg) {
        Context context = getContext();
        if (context != null) {
            // The application context keeps the toast from holding on to the activity.
            Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void showTaostCenter(String msg) {
        Context context = getContext();
        if (context != null) {
            Toast toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    public void showProgressDialog(String msg) {
        if (mProgressDialog == null) {
            // Created only once, with the activity of the first call, and reused for later
            // messages.
            mProgressDialog = new ProgressDialog(getActivity());
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        mProgressDialog.setMessage(msg);
        mProgressDialog.show();
    }

    @Override
    public void onDestroy() {
        // Dismissing before super keeps a showing dialog from outliving the fragment.
        hideProgressDialog();
        super.onDestroy();
    }

    public void hideProgressDialog() {
        // Does nothing when no dialog was made or it is already hidden.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }
}
