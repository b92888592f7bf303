/*
 * A non-cancelable dialog whose title shows a stored score and whose two buttons each run a
 * caller-supplied click listener. newInstance puts the score in the arguments, and the
 * three-argument show stores the listeners and then shows the dialog under the tag "result".
 */
package com.veldanix.youth.ui.exercise.exercise.type.word;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

/**
 * Shows the score of the spoken word (0–1, shown out of 100) and lets the learner submit it or record again.
 */
public class WordResultDialog extends DialogFragment {

    /**
     * These are held only in fields and not in the arguments, so they stay null unless the
     * three-argument show set them, and both button handlers check for that.
     */
    private View.OnClickListener mOnSubmit;
    private View.OnClickListener mOnRedo;

    public static WordResultDialog newInstance(double score) {
        Bundle args = new Bundle();
        args.putDouble("score", score);
        WordResultDialog dialog = new WordResultDialog();
        dialog.setArguments(args);
        return dialog;
    }

    public void show(FragmentManager manager, View.OnClickListener onSubmit, View.OnClickListener onRedo) {
        mOnSubmit = onSubmit;
        mOnRedo = onRedo;
        show(manager, "result");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back presses and outside taps do nothing, so the dialog closes only through one of its
        // two buttons.
        setCancelable(false);
        // The title score is the stored value times 100, rounded, so 0.874 shows as 87. Each
        // listener receives a null view.
        return new AlertDialog.Builder(requireContext())
                .setTitle("得分：" + Math.round(getArguments().getDouble("score") * 100))
                .setPositiveButton("提交", (dialog, which) -> {
                    if (mOnSubmit != null) mOnSubmit.onClick(null);
                })
                .setNegativeButton("重录", (dialog, which) -> {
                    if (mOnRedo != null) mOnRedo.onClick(null);
                })
                .create();
    }
}
