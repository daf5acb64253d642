/*
 * Takes no caller input: getObservable passes APPID and APPKEY to HttpInterface.getLiveChannels,
 * and both come from the VideoBaseApi side because this class declares neither.
 */
package com.talratix.http.api.video;

import com.talratix.http.HttpInterface;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.VideoBaseApi;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 直播频道列表；答复是频道数组
 */
public class LiveChannelApi extends VideoBaseApi {
    public LiveChannelApi(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        // With no fields to set, the object can be built and used right away, and every call sends
        // the same two values.
        return httpInterface.getLiveChannels(APPID, APPKEY);
    }
}
