/*
 * Unlinks a third-party account: the caller-set uid, platform and platformid go to
 * HttpInterface.unbindPlatform in that order when getObservable runs.
 */
package com.talratix.http.api;

import com.talratix.http.HttpInterface;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.UserBaseApi;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 解除绑定第三方账号
 */
public class UnBindPlatformApi extends UserBaseApi {
    String uid;
    /**
     * platform and platformid are separate fields, so both must be set; any field left unset is
     * sent as null.
     */
    String platform;
    String platformid;

    public UnBindPlatformApi(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setPlatformid(String platformid) {
        this.platformid = platformid;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        return httpInterface.unbindPlatform(uid, platform, platformid);
    }
}
