/*
 * Changes a user's mobile number by sending the user id, the new number and a verification code to
 * resetMobile. None of the three fields is checked here. Each is read only when the request is
 * built and is sent as null if it was never set.
 */
package com.talratix.http.api;

import com.talratix.http.HttpInterface;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.UserBaseApi;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 修改手机
 */
public class ModifyTelApi extends UserBaseApi {
    //用户id
    String uid;
    String yzcode;
    String mobile;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getYzcode() {
        return yzcode;
    }

    public void setYzcode(String yzcode) {
        this.yzcode = yzcode;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public ModifyTelApi(HttpOnNextListener onNextListener, RxAppCompatActivity rxAppCompatActivity) {
        super(onNextListener, rxAppCompatActivity);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpInterface se=retrofit.create(HttpInterface.class);
        // mobile comes before yzcode in this call, the reverse of the field order. The argument
        // list must follow the parameter order of resetMobile, not the order of the fields.
        return se.resetMobile(uid,mobile,yzcode);
    }
}
