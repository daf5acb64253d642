package com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

/**
 * Token, news comment and bank-link service. Its answers are plain strings, run through
 * HttpManager.doCCBHttpDeal and handed to the listener as they are.
 */
public abstract class CCBBaseApi<T> extends BaseApi<T> {
    private static final String BaseUrl = "http://api.portal.example/";

    public CCBBaseApi(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity, BaseUrl);
    }
}
