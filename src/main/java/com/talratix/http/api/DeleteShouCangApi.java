/*
 * Removes a favorite by passing the single caller-set id to HttpInterface.getdeleteShouCang when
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
 * 收藏取消；id 是收藏记录的 id
 */
public class DeleteShouCangApi extends UserBaseApi {
    /**
     * Null until setId is called, and a null id is passed on unchanged.
     */
    String id;

    public DeleteShouCangApi(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        return httpInterface.getdeleteShouCang(id);
    }
}
