/*
 * Paging request for the post list. Five caller-set values go to HttpInterface.getBids in the
 * order uid, authorUid, lastbid, pageSize, tags when getObservable runs.
 */
package com.talratix.http.api;

import com.talratix.http.HttpInterface;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.BidBaseApi;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 发帖列表
 */
public class BidListApi extends BidBaseApi {
    String uid;
    String authorUid;
    String lastbid;
    /**
     * Stays 0 if setPageSize is never called, and that 0 is sent as is.
     */
    int pageSize;
    String tags;

    public BidListApi(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
    }

    /**
     * The only getter, which lets a caller read back the uid this request was built with.
     */
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setAuthorUid(String authorUid) {
        this.authorUid = authorUid;
    }

    public void setLastbid(String lastbid) {
        this.lastbid = lastbid;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        return httpInterface.getBids(uid, authorUid, lastbid, pageSize, tags);
    }
}
