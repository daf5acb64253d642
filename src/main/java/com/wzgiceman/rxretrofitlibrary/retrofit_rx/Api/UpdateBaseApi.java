/*
 * Base for requests that report failure as UpdateExceptionTopNews. It shares AdvBaseApi's base URL
 * value, and call() returns the envelope's data only for a positive status.
 */
package com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.exception.UpdateExceptionTopNews;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

public abstract class UpdateBaseApi<T> extends BaseApi<T> {
    private static final String BaseUrl = "http://api.portal.example/headlines/V10/";

    public UpdateBaseApi(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity, BaseUrl);
    }

    @Override
    public T call(BaseResultEntity<T> httpResult) {
        if (httpResult.getStatus() <= 0) {
            // This test is the inverse of BidBaseApi's but gives the same result. A negative
            // status such as -1 becomes the message "-1", while exactly 0 uses the info text.
            if (httpResult.getStatus() != 0) {
                throw new UpdateExceptionTopNews(String.valueOf(httpResult.getStatus()));
            }
            throw new UpdateExceptionTopNews(httpResult.getInfo());
        }
        return httpResult.getData();
    }
}
