/*
 * Lists a user's favorites by passing the caller-set uid and type to
 * HttpInterface.getNewShouCangList when getObservable runs.
 */
package com.talratix.http.api;

import com.talratix.http.HttpInterface;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.UserBaseApi;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 收藏列表；type 为 news 或 ms
 */
public class ShouCangListAPI extends UserBaseApi {
    String uid;
    /**
     * Sent as given with no check against allowed values, and it goes as null if left unset.
     */
    String type;

    public ShouCangListAPI(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        return httpInterface.getNewShouCangList(uid, type);
    }
}
