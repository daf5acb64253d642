/*
 * Carries two caller-set sizes into HttpInterface.getAdv. getObservable reads width and height at
 * the moment it runs, so the setters must be called before it.
 */
package com.talratix.http.api;

import com.talratix.http.HttpInterface;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.AdvBaseApi;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 启动页广告，按屏幕宽高取图
 */
public class AdvApi extends AdvBaseApi {
    /**
     * Both stay 0 if their setter is never called, and getAdv then receives 0.
     */
    int width;
    int height;

    public AdvApi(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // retrofit.create builds an HttpInterface implementation from the given Retrofit, so the
        // request uses whatever base URL and client that instance carries.
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        return httpInterface.getAdv(width, height);
    }
}
