/*
 * Sends a bind request made of a user id, a login-info string and an int flag to bindPlatform. The
 * fields are read only when getObservable runs, so they must be set first. If their setters are
 * never called, saveUinfo is sent as 0 and the two strings as null.
 */
package com.talratix.http.api;

import com.talratix.http.HttpInterface;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.UserBaseApi;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 事由：绑定登录
 */
public class BindPlatformApi extends UserBaseApi {
    String uid;
    String loginUserInfo;
    int saveUinfo;

    public BindPlatformApi(HttpOnNextListener onNextListener, RxAppCompatActivity rxAppCompatActivity) {
        super(onNextListener, rxAppCompatActivity);
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getLoginUserInfo() {
        return loginUserInfo;
    }

    public void setLoginUserInfo(String loginUserInfo) {
        this.loginUserInfo = loginUserInfo;
    }

    public int getSaveUinfo() {
        return saveUinfo;
    }

    public void setSaveUinfo(int saveUinfo) {
        this.saveUinfo = saveUinfo;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpInterface se=retrofit.create(HttpInterface.class);
        // The arguments follow field declaration order: uid, then loginUserInfo, then saveUinfo.
        return se.bindPlatform(uid,loginUserInfo,saveUinfo);
    }
}
