package com.wzgiceman.rxretrofitlibrary.retrofit_rx.subscribers;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The spinner shown while a request runs.
 */
public class MyProgressDialog extends ProgressDialog {
    public MyProgressDialog(Context context) {
        super(context);
        setMessage("加载中...");
    }
}
