/*
 * Pages through questions with optional filters. The caller-set keywords, did, p and pageSize go
 * to HttpInterface.getQuestionList in that order.
 */
package com.talratix.http.api;

import com.talratix.http.HttpInterface;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.LivehoodNewBaseApi;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 问政咨询列表，可按关键词和部门筛选
 */
public class MsQuestionListApi extends LivehoodNewBaseApi {
    /**
     * keywords and did stay null when not set and are passed as null; the text is sent without
     * trimming or checks.
     */
    String keywords;
    String did;
    /**
     * p and pageSize default to 0 and go out unchecked.
     */
    int p;
    int pageSize;

    public MsQuestionListApi(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public void setP(int p) {
        this.p = p;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        return httpInterface.getQuestionList(keywords, did, p, pageSize);
    }
}
