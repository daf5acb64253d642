/*
 * Sends a login attempt to doLogin, built from an account name, a verification code, a third-party
 * user id and a platform name. The four fields are read only when getObservable runs, in
 * declaration order, so every value a caller wants sent must be set before then. Any field left
 * unset goes out as null. The class checks none of the fields, so which ones are filled depends on
 * how the caller logs in.
 */
package com.talratix.http.api;

import com.talratix.http.HttpInterface;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.UserBaseApi;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 登录验证
 */
public class LoginApi extends UserBaseApi {

    //账号名
    String account;
    //验证码
    String yzcode;
    //第三方登录id
    String loginUserId;
    //登录平台
    String platform;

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

    public String getLoginUserId() {
        return loginUserId;
    }

    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public LoginApi(HttpOnNextListener onNextListener, RxAppCompatActivity rxAppCompatActivity) {
        super(onNextListener, rxAppCompatActivity);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpInterface se=retrofit.create(HttpInterface.class);
        return se.doLogin(account,yzcode,loginUserId,platform);
    }
}
