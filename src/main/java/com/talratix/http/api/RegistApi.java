/*
 * Builds the doRegist call. Callers fill account, yzcode, loginUserInfo and source through the
 * setters, and getObservable hands them in that order to doRegist on a new HttpInterface proxy.
 */
package com.talratix.http.api;

import com.talratix.http.HttpInterface;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.UserBaseApi;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import retrofit2.Retrofit;

import rx.Observable;

public class RegistApi extends UserBaseApi {
    /**
     * All four stay null until set and are forwarded without checks.
     */
    String account;
    String yzcode;
    String loginUserInfo;
    String source;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }



    public String getYzcode() {
        return yzcode;
    }

    public void setYzcode(String yzcode) {
        this.yzcode = yzcode;
    }

    public String getLoginUserInfo() {
        return loginUserInfo;
    }

    public void setLoginUserInfo(String loginUserInfo) {
        this.loginUserInfo = loginUserInfo;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * Runs after the UserBaseApi constructor, so the false passed to both setCache and setCancel
     * overrides whatever the base set.
     */
    public RegistApi(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        setCache(false);
        setCancel(false);
    }

    /**
     * All four arguments are Strings, so nothing at compile time catches a swap; the order must
     * match doRegist's signature by hand.
     */
    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        return httpInterface.doRegist(account,yzcode,loginUserInfo,source);
    }
}
