/*
 * Parameterless request wrapper. getObservable creates an HttpInterface proxy from the given
 * Retrofit and returns the huifupaihang call, leaving every request setting to LivehoodNewBaseApi.
 */
package com.talratix.http.api;

import com.talratix.http.HttpInterface;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.LivehoodNewBaseApi;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import retrofit2.Retrofit;

import rx.Observable;

public class MsHuifulvApi extends LivehoodNewBaseApi {
    public MsHuifulvApi(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
    }

    /**
     * Holds no state, so each call builds the same request.
     */
    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        return httpInterface.huifupaihang();
    }
}
