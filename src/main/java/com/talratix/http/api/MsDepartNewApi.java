/*
 * Requests the restaurant list for the new food channel through departs, a parameterless call
 * separate from getDeparts. The class keeps no state, and its constructor passes the listener and
 * activity straight to the base class.
 */
package com.talratix.http.api;

import com.talratix.http.HttpInterface;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.LivehoodNewBaseApi;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 新美食频道：餐厅列表
 */
public class MsDepartNewApi extends LivehoodNewBaseApi {
    public MsDepartNewApi(HttpOnNextListener onNextListener, RxAppCompatActivity rxAppCompatActivity) {
        super(onNextListener, rxAppCompatActivity);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpInterface se=retrofit.create(HttpInterface.class);
        return se.departs();
    }
}
