/*
 * Fetches user info by handing the caller-set uid to HttpInterface.getUinfo whenever getObservable
 * runs.
 */
package com.talratix.http.api;

import com.talratix.http.HttpInterface;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.UserBaseApi;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 用户信息
 */
public class UserInfoApi extends UserBaseApi {
    /**
     * Read at call time rather than at construction, so setUid may be called any time before
     * getObservable; without it, a null uid is sent.
     */
    String uid;

    public UserInfoApi(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        return httpInterface.getUinfo(uid);
    }
}
