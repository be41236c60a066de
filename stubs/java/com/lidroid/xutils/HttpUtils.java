// Stand-in for xUtils' HttpUtils (com.lidroid.xutils, not served here): sends the RequestParams'
// files as a multipart POST with its headers over OkHttp, off the main thread, and reports upload
// progress, the answer or the failure to the RequestCallBack on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class HttpUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final okhttp3.OkHttpClient client;

    /** timeout: connect, read and write timeout in milliseconds. */
    public HttpUtils(int timeout) {
        client = new okhttp3.OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .writeTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Unlike xUtils, whose send returns an HttpHandler that can cancel the request, this returns
     * nothing, so a request once sent cannot be stopped.
     */
    public void send(HttpRequest.HttpMethod method, String url, RequestParams params, final RequestCallBack<String> callBack) {
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, File> part : params.files) {
            File file = part.getValue();
            String type = URLConnection.guessContentTypeFromName(file.getName());
            form.addFormDataPart(part.getKey(), file.getName(),
                    RequestBody.create(MediaType.parse(type == null ? "application/octet-stream" : type), file));
        }
        Request.Builder request = new Request.Builder().url(url).method(method.name(), new Progress(form.build(), callBack));
        for (Map.Entry<String, String> header : params.headers.entrySet()) {
            request.header(header.getKey(), header.getValue());
        }
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callBack, new HttpException(e.getMessage() == null ? e.toString() : e.getMessage(), e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try (Response answer = response) {
                    if (!answer.isSuccessful()) {
                        fail(callBack, new HttpException(answer.code() + " " + answer.message(), null));
                        return;
                    }
                    final ResponseInfo<String> info = new ResponseInfo<>(answer.body().string());
                    MAIN.post(() -> callBack.onSuccess(info));
                } catch (IOException e) {
                    onFailure(call, e);
                }
            }
        });
    }

    private static void fail(final RequestCallBack<String> callBack, final HttpException e) {
        MAIN.post(() -> callBack.onFailure(e, e.getMessage()));
    }

    /** The multipart body, counting what is written and reporting each new whole percent. */
    private static final class Progress extends RequestBody {
        private final RequestBody body;
        private final RequestCallBack<String> callBack;

        Progress(RequestBody body, RequestCallBack<String> callBack) {
            this.body = body;
            this.callBack = callBack;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            final long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;
                long reported = -1;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    written += byteCount;
                    final long current = written;
                    long percent = total > 0 ? current * 100 / total : 0;
                    if (percent != reported) {
                        reported = percent;
                        MAIN.post(() -> callBack.onLoading(total, current, true));
                    }
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }
}
