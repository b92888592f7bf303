/*
 * Confirms before leaving an unfinished question. The caller hands its listener to show(manager,
 * listener). The negative button reports exit, and any closing of the dialog reports dismiss.
 */
package com.veldanix.youth.ui.exercise.exercise;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Asks before leaving a question whose progress is not saved.
 */
public class ExitAlertDialog extends DialogFragment {

    public interface OnExitListener {
        void exit();

        void dismiss();
    }

    private OnExitListener mOnExitListener;

    public void show(FragmentManager manager, OnExitListener listener) {
        mOnExitListener = listener;
        show(manager, "exit");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setTitle("提醒")
                .setMessage("题目还没做完，退出后会丢失这道题的进度，确定要退出吗？")
                .setPositiveButton("继续答题", null)
                .setNegativeButton("退出", (dialog, which) -> {
                    if (mOnExitListener != null) mOnExitListener.exit();
                    // Clearing the listener after exit means the onDismiss that follows does not
                    // also call dismiss, so the caller hears only one of the two.
                    mOnExitListener = null;
                })
                .create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mOnExitListener != null) mOnExitListener.dismiss();
    }
}
