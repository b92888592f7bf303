/*
 * Shows a like icon centered over a given parent: it animates in, holds for HOLD_TIME, then
 * animates out and hides. showLike adds the view to the parent if it has none, cancels any pending
 * hold timer, and plays like_in, whose end starts the timer. If the parent has no visible area, it
 * instead shows the icon and starts the timer at once. When the timer fires it plays like_out if
 * the parent is visible, which ends in GONE, or otherwise hides the icon immediately.
 */
package com.dorletro.platform.view;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorletro.platform.R;
import com.dorletro.platform.utils.AnimUtils;
import com.syvaNo.util.LogUtils;

public class LikeView extends ImageView {
    private ViewGroup mViewGroup;
    private Handler mHandler;
    private Runnable mTimingRunnable;
    private LikeInAnimationListener mLikeInAnimationListener;
    private LikeOutAnimationListener mLikeOutAnimationListener;
    /**
     * Milliseconds the icon stays shown between the in and out animations.
     */
    private long HOLD_TIME = 1300;

    public LikeView(Context context) {
        this(context,null);
    }

    public LikeView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public LikeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setImageResource(R.drawable.ic_platform_like);
    }

    public void showLike(ViewGroup parentView) {
        if (parentView == null) {
            return;
        }
        ViewParent parent = getParent();
        // Cancelling the pending hide lets a repeated like restart the hold instead of being cut
        // short by an earlier timer.
        if (mTimingRunnable!=null) {
            if (mHandler==null) {
                mHandler = new Handler();
            }
            mHandler.removeCallbacks(mTimingRunnable);
        }


        getParent();
        if (parent == null) {
            // -2 is WRAP_CONTENT; CENTER_IN_PARENT only takes effect when parentView is a
            // RelativeLayout.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-2, -2);
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            parentView.addView(this, lp);
        }
        // The listeners are created on the first call, also for a view that already has a parent.
        if (mLikeInAnimationListener == null) {
            mLikeInAnimationListener = new LikeInAnimationListener();
        }
        if (mLikeOutAnimationListener==null) {
            mLikeOutAnimationListener= new LikeOutAnimationListener();
        }

        mViewGroup = parentView;
        Rect rect = new Rect();
        // getLocalVisibleRect returns false when no part of the parent is visible, and in that
        // case the in animation is skipped.
        boolean visiable = mViewGroup.getLocalVisibleRect(rect);
        if (visiable) {
            try {
                bringToFront();
                setVisibility(VISIBLE);
            } catch (Exception e) {
            }
            AnimUtils.startAnim(this, R.anim.like_in, mLikeInAnimationListener);
        } else {
            bringToFront();
            setVisibility(VISIBLE);
            initTimeing();

        }
    }

    private void initTimeing() {
        // Created once and reused, so removeCallbacks in showLike can cancel the same instance.
        if (mTimingRunnable == null) {
            mTimingRunnable = new Runnable() {
                @Override
                public void run() {
                    if (mViewGroup!=null) {
                        Rect rect = new Rect();
                        boolean visiable = mViewGroup.getLocalVisibleRect(rect);
                        // Visibility is checked again when the timer fires, because the parent may
                        // have scrolled or hidden during the hold.
                        if (visiable) {
                            AnimUtils.startAnim(LikeView.this, R.anim.like_out, mLikeOutAnimationListener);
                        } else {
                            setVisibility(GONE);
                            clearAnimation();
                        }
                    }
                }

            };
        }
        if (mHandler == null) {
            mHandler = new Handler();
        }
        mHandler.postDelayed(mTimingRunnable, HOLD_TIME);

    }

    private class LikeInAnimationListener implements Animation.AnimationListener{
        @Override
        public void onAnimationStart(Animation animation) {
            LogUtils.d("");
            LikeView.this.bringToFront();
            LikeView.this.setVisibility(VISIBLE);

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            initTimeing();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            LogUtils.d("");
        }
    }

    private class LikeOutAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {
            LogUtils.d("");
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            LikeView.this.setVisibility(GONE);
            LikeView.this.clearAnimation();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            LogUtils.d("");
        }
    }


}
