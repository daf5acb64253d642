/*
 * Deletes one bid for one user by sending uid and bidid to bidDel. Its constructor turns caching
 * off, shows progress and marks the request cancellable, the same three settings as the bid-adding
 * request. Both ids must be set before the request is built, or they go out as null.
 */
package com.talratix.http.api;

import com.talratix.http.HttpInterface;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.BidBaseApi;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 删除竞价
 */
public class BidDelApi extends BidBaseApi {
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

    public BidDelApi(HttpOnNextListener onNextListener, RxAppCompatActivity rxAppCompatActivity) {
        super(onNextListener, rxAppCompatActivity);
        setCache(false);
        setShowProgress(true);
        setCancel(true);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpInterface se=retrofit.create(HttpInterface.class);
        return se.bidDel(uid,bidid);
    }
}
