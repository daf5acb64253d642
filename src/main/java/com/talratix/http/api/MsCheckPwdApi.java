/*
 * Sends a caller-set aid and password pair to HttpInterface.checkPwd. Both are read from their
 * fields only when getObservable runs.
 */
package com.talratix.http.api;

import com.talratix.http.HttpInterface;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.LivehoodNewBaseApi;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 校验问政密码
 */
public class MsCheckPwdApi extends LivehoodNewBaseApi {
    String aid;
    /**
     * Null until setPassword is called. The stored value is reused by every later getObservable
     * call on this object.
     */
    String password;

    public MsCheckPwdApi(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        return httpInterface.checkPwd(aid, password);
    }
}
