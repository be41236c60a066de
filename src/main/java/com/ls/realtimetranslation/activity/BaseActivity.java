/*
 * Gives every screen one way to run a network call. request hands the work to a thread pool shared
 * by all screens and fragments, then posts the outcome back to the main thread. There the outcome
 * is dropped if the requester has gone meanwhile. Subclasses supply doInBackground, onSuccess and
 * onFailure.
 */
package com.ls.realtimetranslation.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.ls.realtimetranslation.util.network.Requester;
import com.ls.realtimetranslation.util.network.SealHttpAction;
import com.ls.realtimetranslation.util.network.http.HttpException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of the app's screens. request(code) runs doInBackground(code, null) off the main thread
 * and hands its result to onSuccess(code, result) on the main thread, or its failure to
 * onFailure(code, state, exception), where state is the HTTP status (0 when nothing answered,
 * -1 for any other error).
 */
public class BaseActivity extends AppCompatActivity implements Requester {

    /**
     * Cached pool: each request gets an idle or new thread, and every Requester shares these
     * threads.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    protected SealHttpAction action;
    protected Context mContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclass doInBackground methods call action, so it exists before any subclass can send a
        // request.
        action = new SealHttpAction(this);
    }

    public void request(int requestCode) {
        request(this, requestCode);
    }

    public static void request(final Requester requester, final int requestCode) {
        // Built on the main looper for each call, so the callback lands on the UI thread whichever
        // thread called request.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Object result = null;
                int state = 0;
                Exception error = null;
                try {
                    result = requester.doInBackground(requestCode, null);
                } catch (HttpException e) {
                    error = e;
                    state = e.getStatusCode();
                } catch (Exception e) {
                    // Runtime exceptions end here too. A thrown Error is not caught, so no
                    // callback is posted for it.
                    error = e;
                    state = -1;
                }
                final Object finalResult = result;
                final int finalState = state;
                final Exception finalError = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Checked at delivery on the main thread, not at start, so a screen closed
                        // while the call ran gets neither callback.
                        if (requester.isGone()) {
                            return;
                        }
                        // Success means no exception was thrown, so a null result still goes to
                        // onSuccess.
                        if (finalError == null) {
                            requester.onSuccess(requestCode, finalResult);
                        } else {
                            requester.onFailure(requestCode, finalState, finalError);
                        }
                    }
                });
            }
        });
    }

    @Override
    public boolean isGone() {
        // Uses isDestroyed, not isFinishing, so a screen that is finishing but not yet destroyed
        // still receives its result.
        return isDestroyed();
    }
}
