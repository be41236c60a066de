/*
 * Each public method only builds an OkHttp Request.Builder for its kind of body or query, then
 * passes it to execute. execute adds the token, runs the call on the calling thread and turns the
 * outcome into text or an HttpException. One OkHttpClient is shared by every instance, so the
 * connection pool and timeouts are common to all, while each instance only keeps its own
 * preferences handle for reading the token.
 */
package com.ls.realtimetranslation.util.network.http;

import android.content.Context;
import android.text.TextUtils;

import com.ls.realtimetranslation.util.SharedPreferencesSettings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * Blocking HTTP client over OkHttp: each call returns the response body as text, or throws
 * HttpException. Every request carries the stored login token ("tokenid") as the Authorization
 * header. Call it off the main thread.
 */
public class SyncHttpClient {
    /**
     * Static, so every instance reuses one connection pool; a call that runs past these timeouts
     * ends as an IOException and so as status 0.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(120, TimeUnit.SECONDS)
            .writeTimeout(120, TimeUnit.SECONDS)
            .build();
    private final SharedPreferencesSettings sps;

    public SyncHttpClient(Context context) {
        sps = new SharedPreferencesSettings(context);
    }

    /** POST with an empty body. */
    public String post(String url) throws HttpException {
        // A null media type sends no Content-Type, with a zero-length body.
        return execute(new Request.Builder().url(url).post(RequestBody.create(null, new byte[0])));
    }

    /** POST of url-encoded form fields. */
    public String post(Context context, String url, RequestParams params) throws HttpException {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.params.entrySet()) {
                // FormBody cannot take a null value, so a null field goes out empty: put("a",
                // null) is sent as a=.
                form.add(param.getKey(), param.getValue() == null ? "" : param.getValue());
            }
        }
        return execute(new Request.Builder().url(url).post(form.build()));
    }

    /** POST of the entity's content, such as a JSON StringEntity. */
    public String post(Context context, String url, HttpEntity entity, String contentType) throws HttpException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try {
            if (entity != null) {
                // A null entity gives an empty body; otherwise the whole content is buffered in
                // memory before sending.
                entity.writeTo(body);
            }
        } catch (IOException e) {
            // A failing entity becomes a status-0 HttpException and no request is sent.
            throw new HttpException(e);
        }
        // MediaType.parse gives null for text it cannot parse, and the body is then sent without a
        // Content-Type.
        return execute(new Request.Builder().url(url).post(RequestBody.create(MediaType.parse(contentType), body.toByteArray())));
    }

    /** GET with extra headers and query fields, either of which may be null. */
    public String get(Context context, String url, Header[] headers, RequestParams params) throws HttpException {
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            // Reported with status 0, the code also used when the connection fails.
            throw new HttpException(0, "Bad url: " + url);
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.params.entrySet()) {
                // addQueryParameter percent-encodes both parts, and a null value adds the name
                // alone, as ?a.
                urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build()).get();
        if (headers != null) {
            for (Header header : headers) {
                // header replaces an earlier value of the same name, so the last one given wins;
                // execute later sets Authorization, overriding any passed here when a token is
                // stored.
                builder.header(header.getName(), header.getValue());
            }
        }
        return execute(builder);
    }

    private String execute(Request.Builder builder) throws HttpException {
        // Read on every call, so a login or logout saved to preferences applies to the next
        // request without a new client.
        String token = sps.getPreferenceValue("tokenid", "");
        if (!TextUtils.isEmpty(token)) {
            builder.header("Authorization", token);
        }
        // try-with-resources closes the response and frees its connection, after the body has been
        // read inside.
        try (Response response = client.newCall(builder.build()).execute()) {
            // Read before the status check so an error's text becomes the message: a 500 with body
            // "error" throws HttpException(500, "error").
            String body = response.body() == null ? "" : response.body().string();
            if (!response.isSuccessful()) {
                throw new HttpException(response.code(), body);
            }
            return body;
        } catch (IOException e) {
            // Timeouts, lost connections and unreadable bodies end here as status 0; the
            // HttpException from a bad status is not an IOException and passes through unchanged.
            throw new HttpException(e);
        }
    }
}
