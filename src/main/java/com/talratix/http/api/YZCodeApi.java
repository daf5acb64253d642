/*
 * Requests an SMS code by passing the caller-set mobile to HttpInterface.sendCode when
 * getObservable runs.
 */
package com.talratix.http.api;

import com.talratix.http.HttpInterface;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.UserBaseApi;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 发短信验证码
 */
public class YZCodeApi extends UserBaseApi {
    /**
     * Sent as given with no format check here, so the caller must supply the number in the form
     * the server expects; if it is unset, null goes out.
     */
    String mobile;

    public YZCodeApi(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        return httpInterface.sendCode(mobile);
    }
}
