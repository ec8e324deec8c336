/*
 * Runs work on two single-thread background executors and posts work to the main thread through
 * one shared Handler. Tasks submitted to either executor are wrapped in SafeRunnable. A
 * RuntimeException is therefore printed, and the returned Future completes normally instead of
 * holding the exception. The Handler is created lazily from the main looper of the first context
 * passed to postMain or postMainDelayed. removeMainCallbacks does nothing before that Handler
 * exists.
 */
package com.coloros.focusmode.util;

import android.content.Context;
import android.os.Handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;

public class ThreadUtils {

    /**
     * One thread, so tasks submitted here run one at a time.
     */
    private static ScheduledExecutorService scheduledExecutor = Executors.newScheduledThreadPool(1);
    private static ExecutorService singleExecutor = Executors.newSingleThreadExecutor();
    private static Handler mainHandler = null;


    public static Future<?> submitSingle(final Runnable task) {
        return singleExecutor.submit(new SafeRunnable(task));
    }

    public static Future<?> submitScheduled(final Runnable task) {
        return scheduledExecutor.submit(new SafeRunnable(task));
    }

    public static void postMain(Context context, Runnable task) {
        if (mainHandler == null) {
            mainHandler = new Handler(context.getMainLooper());
        }
        mainHandler.post(task);
    }

    public static void postMainDelayed(Context context, Runnable task, long delayMillis) {
        if (mainHandler == null) {
            mainHandler = new Handler(context.getMainLooper());
        }
        mainHandler.postDelayed(task, delayMillis);
    }

    public static void removeMainCallbacks(Runnable task) {
        if (mainHandler != null && task != null) {
            mainHandler.removeCallbacks(task);
        }
    }

    private static class SafeRunnable implements Runnable {
        Runnable task;

        public SafeRunnable(Runnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            try {
                task.run();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }
}
