/*
 * Pages through one member's questions: the caller-set mid, p and pageSize go to
 * HttpInterface.myQuestionList when getObservable runs.
 */
package com.talratix.http.api;

import com.talratix.http.HttpInterface;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.LivehoodNewBaseApi;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 我的问政咨询
 */
public class MsMyQuestionListApi extends LivehoodNewBaseApi {
    String mid;
    /**
     * p and pageSize both default to 0 and are sent unchecked. For example, p = 2 with pageSize =
     * 10 passes exactly 2 and 10, leaving the mapping to rows to the server.
     */
    int p;
    int pageSize;

    public MsMyQuestionListApi(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
    }

    public void setMid(String mid) {
        this.mid = mid;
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
        return httpInterface.myQuestionList(mid, p, pageSize);
    }
}
