// Stand-in for StarrySky's TimerTaskManager: runs a task on the main thread once a second.
package com.lzx.starrysky.utils;

import android.os.Handler;
import android.os.Looper;

public class TimerTaskManager {
    private static final long PROGRESS_INTERVAL = 1000L;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Runnable mUpdateProgressTask;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mUpdateProgressTask != null) {
                mUpdateProgressTask.run();
                mHandler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public void setUpdateProgressTask(Runnable task) {
        mUpdateProgressTask = task;
    }

    /**
     * The first run comes one interval after the call.
     */
    public void startToUpdateProgress() {
        mHandler.removeCallbacks(mTick);
        mHandler.postDelayed(mTick, PROGRESS_INTERVAL);
    }

    public void stopToUpdateProgress() {
        mHandler.removeCallbacks(mTick);
    }

    public void removeUpdateProgressTask() {
        stopToUpdateProgress();
        mUpdateProgressTask = null;
    }

    /**
     * No count-down is started through this stand-in, so this only drops whatever is still
     * scheduled.
     */
    public void cancelCountDownTask() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
