/*
 * Repeats a task on the main thread at a fixed period between start and stop. The task can be
 * swapped at any time, and the next tick runs whichever task is set.
 */
package com.veldanix.meten_base.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs a task on the main thread every second while started, for progress updates.
 */
public class TimerTaskManager2 {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final long mPeriod;
    private Runnable mTask;
    private boolean mRunning;

    /**
     * Runs the task, then posts itself again, so the gap between runs is the period plus the
     * task's own running time.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mTask != null) {
                mTask.run();
            }
            mHandler.postDelayed(this, mPeriod);
        }
    };

    public TimerTaskManager2() {
        this(1000);
    }

    TimerTaskManager2(long periodMs) {
        mPeriod = periodMs;
    }

    public void setUpdateProgressTask(Runnable task) {
        mTask = task;
    }

    public void startToUpdateProgress() {
        // Without this guard a second start would post a second tick chain and run the task twice
        // per period.
        if (!mRunning) {
            mRunning = true;
            // The first run is immediate, not one period later.
            mHandler.post(mTick);
        }
    }

    public void stopToUpdateProgress() {
        mRunning = false;
        // Removing the pending tick ends the chain, and start can begin it again.
        mHandler.removeCallbacks(mTick);
    }

    public void removeUpdateProgressTask() {
        stopToUpdateProgress();
        // Also drops the task so the Runnable and whatever it captures are released.
        mTask = null;
    }
}
