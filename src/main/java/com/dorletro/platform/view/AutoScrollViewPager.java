/*
 * A ViewPager whose main-thread handler runs one task that advances a page and reschedules itself
 * after the interval. The chain ends on stopAutoScroll, on detachment, or when the pager has no
 * adapter or at most one page.
 */
package com.dorletro.platform.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that moves to the next page every interval ms while auto scroll is on.
 */
public class AutoScrollViewPager extends ViewPager {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mInterval = 4000L;
    private boolean mAutoScroll;

    private final Runnable mScrollTask = new Runnable() {
        @Override
        public void run() {
            if (!mAutoScroll || getAdapter() == null || getAdapter().getCount() <= 1) {
                return;
            }
            // Wraps from the last page to the first: with 3 pages, item 2 moves to (2 + 1) % 3 =
            // 0. A changed interval applies from the next reschedule.
            setCurrentItem((getCurrentItem() + 1) % getAdapter().getCount(), true);
            mHandler.postDelayed(this, mInterval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public void setInterval(long interval) {
        mInterval = interval;
    }

    public void startAutoScroll(int delayTimeInMills) {
        mAutoScroll = true;
        // Removing the pending task first keeps a single chain running, so repeated calls don't
        // speed up scrolling.
        mHandler.removeCallbacks(mScrollTask);
        mHandler.postDelayed(mScrollTask, delayTimeInMills);
    }

    public void stopAutoScroll() {
        mAutoScroll = false;
        mHandler.removeCallbacks(mScrollTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching only drops the pending task and leaves mAutoScroll set, so scrolling resumes
        // only after another startAutoScroll.
        mHandler.removeCallbacks(mScrollTask);
        super.onDetachedFromWindow();
    }
}
