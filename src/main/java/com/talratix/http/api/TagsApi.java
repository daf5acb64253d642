/*
 * Parameterless wrapper that returns getTagsByChannel from a new HttpInterface proxy, with its
 * settings fixed in the constructor.
 */
package com.talratix.http.api;

import com.talratix.http.HttpInterface;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.BidBaseApi;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import retrofit2.Retrofit;

import rx.Observable;

public class TagsApi extends BidBaseApi{
    public TagsApi(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        // Runs after super: true goes to setCache, false to setShowProgress and "getTags" to
        // setMothed, overriding any base defaults.
        super(listener, rxAppCompatActivity);
        setCache(true);
        setShowProgress(false);
        setMothed("getTags");
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        return httpInterface.getTagsByChannel();
    }
}
