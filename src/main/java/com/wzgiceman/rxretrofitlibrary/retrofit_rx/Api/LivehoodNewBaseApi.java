/*
 * Base for requests on a third base URL that still fail with LivehoodExceptionTopNews, like
 * LivehoodBaseApi. call() returns the envelope's data only when the status is positive.
 */
package com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.exception.LivehoodExceptionTopNews;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

public abstract class LivehoodNewBaseApi<T> extends BaseApi<T> {
    private static final String BaseUrl = "http://ms.portal.example/V10/";

    public LivehoodNewBaseApi(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity, BaseUrl);
    }

    @Override
    public T call(BaseResultEntity<T> httpResult) {
        // Any status of 0 or below throws with the envelope's info text as the message.
        if (httpResult.getStatus() <= 0) {
           throw new LivehoodExceptionTopNews(httpResult.getInfo());
        }
        return httpResult.getData();
    }
}
