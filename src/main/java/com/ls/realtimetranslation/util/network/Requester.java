package com.ls.realtimetranslation.util.network;

import com.ls.realtimetranslation.util.network.http.HttpException;

/**
 * A screen or fragment whose requests BaseActivity.request runs: doInBackground off the main
 * thread, then onSuccess or onFailure on it.
 */
public interface Requester {
    /**
     * The default returns null, so a screen only overrides the calls it makes.
     */
    default Object doInBackground(int requestCode, String id) throws HttpException {
        return null;
    }

    default void onSuccess(int requestCode, Object result) {
    }

    default void onFailure(int requestCode, int state, Object result) {
    }

    /** True once the screen can no longer show a result. */
    boolean isGone();
}
