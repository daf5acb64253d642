/*
 * Withdraws a user's like on one bid by passing uid and bidid to bidupCancel. Unlike the bid add
 * and delete requests, its constructor changes none of the base settings, so caching, progress and
 * cancel behaviour are left as the base class has them. Both ids must be set before the request is
 * built.
 */
package com.talratix.http.api;

import com.talratix.http.HttpInterface;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.BidBaseApi;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 取消竞价点赞
 */
public class CancelBidUpApi extends BidBaseApi {
    //用户id
    String uid;
    //竞价id
    String bidid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getBidid() {
        return bidid;
    }

    public void setBidid(String bidid) {
        this.bidid = bidid;
    }

    public CancelBidUpApi(HttpOnNextListener onNextListener, RxAppCompatActivity rxAppCompatActivity) {
        super(onNextListener, rxAppCompatActivity);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpInterface se=retrofit.create(HttpInterface.class);
        return se.bidupCancel(uid,bidid);
    }
}
