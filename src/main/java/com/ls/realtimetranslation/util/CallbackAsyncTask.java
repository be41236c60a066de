package com.ls.realtimetranslation.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs run() off the main thread, then OnPostExecute() on the main thread.
 */
public abstract class CallbackAsyncTask {
    /**
     * One cached pool shared by every task. Idle threads are reused, and each task gets a thread
     * even when others are still busy.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /** The work done in the background. */
    public abstract void run();

    /** Called on the main thread once run() has returned. */
    public abstract void OnPostExecute();

    public void execute() {
        // Bound to the main looper, so execute() can be called from any thread and OnPostExecute
        // still lands on the main thread.
        final Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    CallbackAsyncTask.this.run();
                } finally {
                    // Posted from finally, so OnPostExecute runs even when run() throws. The
                    // exception still ends the worker's task after the post.
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            OnPostExecute();
                        }
                    });
                }
            }
        });
    }
}
