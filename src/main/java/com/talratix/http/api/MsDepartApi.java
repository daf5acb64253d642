/*
 * Requests the food channel's restaurant list through getDeparts, which takes no arguments. Unlike
 * the letter lookup, it makes no cache setting of its own, and its constructor only forwards the
 * listener and activity.
 */
package com.talratix.http.api;

import com.talratix.http.HttpInterface;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.LivehoodNewBaseApi;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 美食餐厅列表
 */
public class MsDepartApi extends LivehoodNewBaseApi {
    public MsDepartApi(HttpOnNextListener onNextListener, RxAppCompatActivity rxAppCompatActivity) {
        super(onNextListener, rxAppCompatActivity);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpInterface se=retrofit.create(HttpInterface.class);
        return se.getDeparts();
    }
}
