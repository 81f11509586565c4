/*
 * Builds GET, form POST and multipart POST requests, sends each through one shared OkHttp client
 * and hands the answer to an httpCallback. getRequest, postRequest and multipartRequest prefix the
 * path with the server address read from MainApplication, while getShopRequest takes its own base.
 * All of them end in send, which enqueues the call and posts success or error to the main thread
 * through one shared Handler. The id passed to the callback is 0 on every path.
 */
package com.app.shenhao.baseframe.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.app.shenhao.MainApplication;
import com.app.shenhao.baseframe.tool.Logger;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The app's requests to its server: URL = server url + project name (both from the app menu) +
 * path. Answers reach the callback on the main thread.
 */
public class HttpRequestManage {
    /**
     * Replaced by initClient; requests sent before that call use this default client.
     */
    private static OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public interface httpCallback {
        void success(String response, int id);

        void error(Call call, Exception e, int id);
    }

    /**
     * Only sets the timeouts: 15 s to connect, 30 s to read and write.
     */
    public void initClient(Context context) {
        client = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
    }

    private static String baseUrl() {
        MainApplication app = MainApplication.getInstance();
        // The two parts and the path are joined with no separator added, so any slash must come
        // from them.
        return app.getAppServerUrl() + app.getAppServerName();
    }

    public static void getRequest(String path, Map<String, Object> params, httpCallback callback) {
        getShopRequest(baseUrl(), path, params, callback);
    }

    public static void getShopRequest(String url, String path, Map<String, Object> params, httpCallback callback) {
        HttpUrl httpUrl = HttpUrl.parse(url + path);
        // HttpUrl.parse returns null for text it can't read as an http or https URL; the error
        // then reaches the callback at once on the caller's thread, not through the main handler.
        if (httpUrl == null) {
            callback.error(null, new IOException("bad url: " + url + path), 0);
            return;
        }
        HttpUrl.Builder builder = httpUrl.newBuilder();
        // Entries with null values are left out; the others are sent as String.valueOf text, which
        // addQueryParameter percent-encodes.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                builder.addQueryParameter(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        send(new Request.Builder().url(builder.build()).get().build(), callback);
    }

    /**
     * A form POST; used for bodies too large for a query string and for passwords, which are kept
     * out of URLs and logs.
     */
    public static void postRequest(String path, Map<String, ?> params, httpCallback callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                body.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        send(new Request.Builder().url(baseUrl() + path).post(body.build()).build(), callback);
    }

    /**
     * A multipart POST: File values become file parts under their key (null files are left out),
     * other values text parts.
     */
    public static void multipartRequest(String path, Map<String, Object> params, httpCallback callback) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof File) {
                File file = (File) value;
                // The file is read from disk when the body is written, not here.
                body.addFormDataPart(entry.getKey(), file.getName(),
                        RequestBody.create(file, MediaType.parse("application/octet-stream")));
            } else if (value != null) {
                body.addFormDataPart(entry.getKey(), String.valueOf(value));
            }
        }
        send(new Request.Builder().url(baseUrl() + path).post(body.build()).build(), callback);
    }

    private static void send(Request request, final httpCallback callback) {
        Logger.d(request.method() + " " + request.url());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                mainHandler.post(() -> callback.error(call, e, 0));
            }

            @Override
            public void onResponse(final Call call, Response response) {
                try {
                    // The body is read to a string on OkHttp's worker thread before posting, since
                    // it can't be read after the response is closed below.
                    final String body = response.body() == null ? "" : response.body().string();
                    if (response.isSuccessful()) {
                        mainHandler.post(() -> callback.success(body, 0));
                    } else {
                        // A non-2xx answer becomes an error such as "HTTP 404", and its body is
                        // dropped.
                        final IOException e = new IOException("HTTP " + response.code());
                        mainHandler.post(() -> callback.error(call, e, 0));
                    }
                } catch (final IOException e) {
                    mainHandler.post(() -> callback.error(call, e, 0));
                } finally {
                    response.close();
                }
            }
        });
    }
}
