/*
 * Sends form-encoded POST requests through one shared OkHttpClient and reports each result to an
 * HttpHandler. OkHttp runs the call on its own threads, and deliver passes the result back to the
 * main looper so the handler can update views. A response counts as a success only for a 2xx code;
 * any other code reaches onHttpError as the code followed by the body.
 */
package com.talratix.ui.service.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asynchronous form POST; the body or the error text reaches the HttpHandler on the main thread.
 */
public class HttpClient {
    private static HttpClient instance;

    private final OkHttpClient client = new OkHttpClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * synchronized makes concurrent first calls share a single instance.
     */
    public static synchronized HttpClient getInstance(Context context) {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    public void post(String url, Map<String, String> params, final HttpHandler handler) {
        FormBody.Builder body = new FormBody.Builder();
        // A null params map sends an empty form.
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                body.add(entry.getKey(), entry.getValue());
            }
        }
        client.newCall(new Request.Builder().url(url).post(body.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // getMessage can return null, and the handler then receives null as its text.
                deliver(handler, false, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body and closes it here on OkHttp's thread, so only the
                // text is passed to the main thread.
                String text = response.body().string();
                // Example: a 404 response with body "x" calls onHttpError with "404 x".
                deliver(handler, response.isSuccessful(), response.isSuccessful() ? text : response.code() + " " + text);
            }
        });
    }

    private void deliver(final HttpHandler handler, final boolean success, final String text) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (success) {
                    handler.onHttpSuccess(text);
                } else {
                    handler.onHttpError(text);
                }
            }
        });
    }
}
