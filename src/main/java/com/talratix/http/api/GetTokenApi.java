/*
 * Asks for an access token through getToken and keeps no per-call state. The client id, client
 * secret and grant type are all fixed inside getObservable. The grant type client_credentials is
 * the OAuth 2.0 flow in which the application authenticates as itself rather than as a user.
 */
package com.talratix.http.api;

import com.talratix.http.HttpInterface;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.CCBBaseApi;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 事由：获取token
 */
public class GetTokenApi extends CCBBaseApi {

    public GetTokenApi(HttpOnNextListener onNextListener, RxAppCompatActivity rxAppCompatActivity) {
        super(onNextListener, rxAppCompatActivity);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpInterface se=retrofit.create(HttpInterface.class);
        return se.getToken("YOUR_CLIENT_ID","YOUR_CLIENT_SECRET","client_credentials");
    }
}
