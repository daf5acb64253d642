/*
 * Requests getZcountByBidid for a single bidid. A caller sets bidid, and getObservable passes it
 * to that method on a new HttpInterface proxy.
 */
package com.talratix.http.api;

import com.talratix.http.HttpInterface;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.BidBaseApi;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import retrofit2.Retrofit;

import rx.Observable;

public class ZCountApi extends BidBaseApi {

    /**
     * Null until setBidid runs; it is forwarded unchecked.
     */
    String bidid;

    public String getBidid() {
        return bidid;
    }

    public void setBidid(String bidid) {
        this.bidid = bidid;
    }

    /**
     * After super, false is passed to both setShowProgress and setCache, overriding the base
     * class's defaults.
     */
    public ZCountApi(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        setShowProgress(false);
        setCache(false);
    }
    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        return httpInterface.getZcountByBidid(bidid);
    }
}
