package com.talratix.ui.service.http;

import android.util.Log;

/**
 * Callback of HttpClient, called on the main thread; subclasses override what they need.
 */
public class HttpHandler {

    public void onHttpSuccess(String response) {
        Log.d("HttpHandler", "success: " + response);
    }

    public void onHttpError(String errorMessage) {
        Log.w("HttpHandler", "error: " + errorMessage);
    }
}
