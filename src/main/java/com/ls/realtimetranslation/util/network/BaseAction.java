package com.ls.realtimetranslation.util.network;

import android.content.Context;

import com.ls.realtimetranslation.util.network.http.SyncHttpClient;

/**
 * Base of the request actions: gives them the blocking HTTP client. Its methods are called off
 * the main thread (BaseActivity.request).
 */
public class BaseAction {
    protected Context mContext;
    protected SyncHttpClient httpManager;

    public BaseAction(Context context) {
        this.mContext = context;
        // Each action gets its own client, but they all share one OkHttpClient and its
        // connections.
        this.httpManager = new SyncHttpClient(context);
    }
}
