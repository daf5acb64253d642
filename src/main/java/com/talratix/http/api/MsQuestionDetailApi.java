/*
 * Requests one question's details by passing aid and mid to HttpInterface.getQuestionDetail. Both
 * come from fields the caller sets before getObservable runs.
 */
package com.talratix.http.api;

import com.talratix.http.HttpInterface;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.LivehoodNewBaseApi;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 问政咨询详情；mid 只在登录时发送
 */
public class MsQuestionDetailApi extends LivehoodNewBaseApi {
    String aid;
    /**
     * Stays null unless setMid is called and is passed on unchanged, and a reused object keeps the
     * last mid it was given.
     */
    String mid;

    public MsQuestionDetailApi(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        return httpInterface.getQuestionDetail(aid, mid);
    }
}
