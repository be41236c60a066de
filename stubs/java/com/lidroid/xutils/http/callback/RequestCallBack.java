// Stand-in for xUtils' RequestCallBack (com.lidroid.xutils, not served here): what HttpUtils
// reports, on the main thread: upload progress, then the answer or the failure.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {
    /** current of total bytes sent so far; isUploading is true while the request body goes out. */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
