/*
 * Base for requests that report failure as AdvExceptionTopNews. The constructor passes its base
 * URL to BaseApi, and call() unwraps each response envelope, returning its data only for a
 * positive status.
 */
package com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.exception.AdvExceptionTopNews;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

public abstract class AdvBaseApi<T> extends BaseApi<T> {
    private static final String BaseUrl = "http://api.portal.example/headlines/V10/";

    public AdvBaseApi(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity, BaseUrl);
    }

    @Override
    public T call(BaseResultEntity<T> httpResult) {
        // Zero and negative statuses both fail, with the envelope's info text as the message.
        if (httpResult.getStatus() <= 0) {
            throw new AdvExceptionTopNews(httpResult.getInfo());
        }
        return httpResult.getData();
    }
}
