/*
 * Single-field request: the caller-set uid goes to HttpInterface.getCCBUrl when getObservable
 * runs, and without setUid the call carries a null uid.
 */
package com.talratix.http.api;

import com.talratix.http.HttpInterface;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.CCBBaseApi;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 获取CCB链接；答复是链接本身
 */
public class CCBApi extends CCBBaseApi {
    /**
     * The only request parameter. It keeps its value across calls, so reusing the object repeats
     * the same uid.
     */
    String uid;

    public CCBApi(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        return httpInterface.getCCBUrl(uid);
    }
}
