/*
 * Background work with a result delivered on the main thread, and delayed main-thread runs.
 */
package com.fennovel.app.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final ExecutorService CACHED = Executors.newCachedThreadPool();

    /**
     * Work done by doInBackground on a pool thread; onSuccess or onFail then run on the main
     * thread, unless cancel() came first, in which case onCancel runs.
     */
    public abstract static class Task<T> implements Runnable {
        private volatile boolean mCanceled;

        public abstract T doInBackground() throws Throwable;

        public abstract void onSuccess(T result);

        public abstract void onCancel();

        public abstract void onFail(Throwable t);

        public void cancel() {
            mCanceled = true;
        }

        public boolean isCanceled() {
            return mCanceled;
        }

        @Override
        public void run() {
            try {
                T result = doInBackground();
                MAIN.post(() -> {
                    if (mCanceled) {
                        onCancel();
                    } else {
                        onSuccess(result);
                    }
                });
            } catch (Throwable t) {
                MAIN.post(() -> {
                    if (mCanceled) {
                        onCancel();
                    } else {
                        onFail(t);
                    }
                });
            }
        }
    }

    /** A Task that needs no cancel or failure handling. */
    public abstract static class SimpleTask<T> extends Task<T> {
        @Override
        public void onCancel() {
        }

        @Override
        public void onFail(Throwable t) {
        }
    }

    public static <T> void executeByCached(Task<T> task) {
        CACHED.execute(task);
    }

    public static void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        MAIN.postDelayed(runnable, delayMillis);
    }
}
