/*
 * Submits an evaluation: five caller-set values go to HttpInterface.doEval in the order aid, eval,
 * evalremark, mid, password when getObservable runs.
 */
package com.talratix.http.api;

import com.talratix.http.HttpInterface;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.LivehoodNewBaseApi;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 问政评价
 */
public class MsDoEvalApi extends LivehoodNewBaseApi {
    String aid;
    /**
     * The rating is an int with no bounds check, and 0 is sent if setEval is skipped.
     */
    int eval;
    String evalremark;
    String mid;
    /**
     * Not shared with MsCheckPwdApi: each request object has its own field, so the password must
     * be set on this object too.
     */
    String password;

    public MsDoEvalApi(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setEval(int eval) {
        this.eval = eval;
    }

    public void setEvalremark(String evalremark) {
        this.evalremark = evalremark;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        return httpInterface.doEval(aid, eval, evalremark, mid, password);
    }
}
