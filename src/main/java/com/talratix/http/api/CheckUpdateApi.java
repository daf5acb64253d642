/*
 * Passes the caller-set version string to HttpInterface.checkVersion when getObservable runs.
 */
package com.talratix.http.api;

import com.talratix.http.HttpInterface;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.UpdateBaseApi;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 检查版本；version 是本机 versionCode
 */
public class CheckUpdateApi extends UpdateBaseApi {
    /**
     * Typed as String, so the caller converts the numeric code first (for example, 42 becomes
     * "42"). If it is never set, null is sent.
     */
    String version;

    public CheckUpdateApi(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        return httpInterface.checkVersion(version);
    }
}
