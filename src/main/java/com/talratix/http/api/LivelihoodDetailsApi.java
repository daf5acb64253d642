/*
 * Fetches one item's details by passing the caller-set info_id and checked to
 * HttpInterface.getLiveDetails when getObservable runs.
 */
package com.talratix.http.api;

import com.talratix.http.HttpInterface;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.LivehoodBaseApi;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 民生民意详情
 */
public class LivelihoodDetailsApi extends LivehoodBaseApi {
    String info_id;
    /**
     * An int flag with no range check: 0 goes out if setChecked is never called, and any other
     * value is sent unchanged.
     */
    int checked;

    public LivelihoodDetailsApi(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
    }

    public void setInfo_id(String info_id) {
        this.info_id = info_id;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        return httpInterface.getLiveDetails(info_id, checked);
    }
}
