/*
 * Shows the start page over the main activity, waits for a countdown, then removes itself and
 * tells the host through OnStartPageListener. On a first run, before the privacy dialog has been
 * accepted, the wait drops to 200ms and the privacy dialog is shown instead. The host is told only
 * after agree is pressed, once analytics has been set up. onDetach cancels the timer and drops the
 * listener, so nothing fires into a host that has gone.
 */
package com.veldanix.youth.ui.main;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.veldanix.youth.App;
import com.veldanix.youth.R;

public class StartPageFragment extends Fragment {

    public interface OnStartPageListener {
        void pageFinish();
    }

    public static final int DELAY_TIME = 3000;

    private CountDownTimer mCountDownTimer;
    private OnStartPageListener mOnStartPageListener;

    private boolean isShow ;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        getActivity().getWindow().setStatusBarColor(getResources().getColor(R.color.background));

        if (context instanceof OnStartPageListener) {
            mOnStartPageListener = (OnStartPageListener) context;
        }

        isShow = PrivacyTipDialog.isShow(context);

        // The total time is 200ms when the privacy dialog is due and DELAY_TIME (3000ms)
        // otherwise. onTick does nothing, so only onFinish matters.
        mCountDownTimer = new CountDownTimer(isShow ? 200 : DELAY_TIME, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                if (isShow) {
                    try {
                        PrivacyTipDialog dialog = new PrivacyTipDialog();
                        dialog.show(getFragmentManager(), (view) -> {
                            App.initUM(getContext());
                            pageFinish();
                        });
                    } catch (Exception e) {
                        // Any exception while showing the dialog finishes the host activity
                        // instead of leaving it on the start page.
                        getActivity().finish();
                    }
                } else {
                    pageFinish();
                }
            }
        }.start();

    }


    private void pageFinish() {
        // The removal is skipped when the activity is destroyed, but the host is still told.
        if (!getActivity().isDestroyed()) {
            getFragmentManager()
                    .beginTransaction()
                    .remove(this)
                    .commitAllowingStateLoss();
        }
        if (mOnStartPageListener != null) {
            mOnStartPageListener.pageFinish();
        }
    }

    @Override
    public Animator onCreateAnimator(int transit, boolean enter, int nextAnim) {
        Animator animator;
        // Only the exit transition is custom: a 300ms linear fade of alpha from 1 to 0.2. The
        // entry keeps the default.
        if (!enter) {
            // 渐隐动画
            animator = ObjectAnimator.ofFloat(getView()
                    , "alpha", 1, 0.2f);
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(300);

        } else {
            animator = super.onCreateAnimator(transit, enter, nextAnim);
        }
        return animator;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_start_page, container, false);
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCountDownTimer.cancel();
        mOnStartPageListener = null;
    }
}
