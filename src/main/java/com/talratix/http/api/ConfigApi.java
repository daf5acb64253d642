/*
 * Requests the system configuration through getSystemConfig, which takes no parameters. The
 * constructor turns the error toast off, so a failure of this request is not shown to the user as
 * a toast.
 */
package com.talratix.http.api;

import com.talratix.http.HttpInterface;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.AdvBaseApi;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 事由：系统配置
 */
public class ConfigApi extends AdvBaseApi {

    public ConfigApi(HttpOnNextListener onNextListener, RxAppCompatActivity rxAppCompatActivity) {
        super(onNextListener, rxAppCompatActivity);
        setShowErrorToast(false);//配置接口出错时不提示
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpInterface se=retrofit.create(HttpInterface.class);
        return se.getSystemConfig();
    }
}
