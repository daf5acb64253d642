/*
 * Sends the caller-set user id and push clientid to HttpInterface.bindClientid. getObservable
 * reads both fields when it runs, so set them beforehand; any left unset go as null.
 */
package com.talratix.http.api;

import com.talratix.http.HttpInterface;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.UserBaseApi;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 绑定推送 clientid
 */
public class BindClientIdApi extends UserBaseApi {
    String uid;
    String clientid;

    public BindClientIdApi(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setClientid(String clientid) {
        this.clientid = clientid;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        // A fresh HttpInterface implementation is created from the passed Retrofit on every call,
        // and this object caches nothing.
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        return httpInterface.bindClientid(uid, clientid);
    }
}
