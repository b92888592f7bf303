/*
 * Shows two buttons after reading. Each button dismisses the dialog first and then runs the
 * listener that was given to show, if there is one.
 */
package com.veldanix.youth.ui.picturebook.reading;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.veldanix.youth.R;

/**
 * Shown after the last page: read the book again, or close it. Either button dismisses the dialog.
 */
public class ReadingCompleteDialog extends DialogFragment {
    /**
     * Held only in fields and not saved, so if the system recreates the dialog these are null and
     * the buttons only dismiss.
     */
    private View.OnClickListener mAgain;
    private View.OnClickListener mClose;

    public void show(FragmentManager manager, View.OnClickListener again, View.OnClickListener close) {
        mAgain = again;
        mClose = close;
        // Not cancelable, so back or a touch outside cannot close it; only the two buttons do.
        setCancelable(false);
        show(manager, "readingComplete");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_reading_complete, container, false);
        view.findViewById(R.id.btn_again).setOnClickListener(v -> {
            // Dismisses while allowing state loss, so the tap still closes the dialog after state
            // was saved. Then it runs the caller's action.
            dismissAllowingStateLoss();
            if (mAgain != null) {
                mAgain.onClick(v);
            }
        });
        view.findViewById(R.id.btn_close).setOnClickListener(v -> {
            dismissAllowingStateLoss();
            if (mClose != null) {
                mClose.onClick(v);
            }
        });
        return view;
    }
}
