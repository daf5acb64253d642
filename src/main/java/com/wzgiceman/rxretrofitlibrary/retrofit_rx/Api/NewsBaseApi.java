/*
 * Base for requests that report failure as NewsExceptionTopNews. It uses the same base URL value
 * as AdvBaseApi, and call() unwraps the envelope, returning its data only for a positive status.
 */
package com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.exception.NewsExceptionTopNews;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

public abstract class NewsBaseApi<T> extends BaseApi<T> {
   private static final String BaseUrl = "http://api.portal.example/headlines/V10/";

    public NewsBaseApi(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity, BaseUrl);
    }

    @Override
    public T call(BaseResultEntity<T> httpResult) {
        // Zero and negative statuses both fail, carrying the info text.
        if (httpResult.getStatus() <= 0) {
           throw new NewsExceptionTopNews(httpResult.getInfo());
        }
        return httpResult.getData();
    }
}
