/*
 * Pages through livelihood comments. getObservable passes five caller-set values to
 * HttpInterface.getLiceHoodComments in the order qid, p, pageSize, updateTime, logic.
 */
package com.talratix.http.api;

import com.talratix.http.HttpInterface;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.LivehoodBaseApi;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 民生民意评论列表
 */
public class LiveHoodCommentsApi extends LivehoodBaseApi {
    /**
     * qid, p and pageSize are ints, so each is sent as 0 if its setter is skipped; updateTime and
     * logic go as null in the same case.
     */
    int qid;
    int p;
    int pageSize;
    String updateTime;
    String logic;

    public LiveHoodCommentsApi(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
    }

    public void setQid(int qid) {
        this.qid = qid;
    }

    public void setP(int p) {
        this.p = p;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public void setLogic(String logic) {
        this.logic = logic;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        // updateTime and logic are passed as plain strings with no format check here, so whatever
        // text the caller sets is what is sent.
        return httpInterface.getLiceHoodComments(qid, p, pageSize, updateTime, logic);
    }
}
