/*
 * Moves work between threads. runOnMainThread uses a Handler on the main looper, and
 * runOnSubThread hands work to a cached pool that creates threads as needed and reuses idle ones.
 */
package com.syvaNo.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService SUB = Executors.newCachedThreadPool();

    /**
     * Runs at once on the main thread, else posts there.
     */
    public static void runOnMainThread(Runnable runnable) {
        // When the caller is already on the main thread, the runnable runs inline before the
        // method returns instead of being queued behind pending messages.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    public static void runOnSubThread(Runnable runnable) {
        SUB.execute(runnable);
    }
}
