/*
 * Base for requests that report failure as BidExceptionTopNews. It shares AdvBaseApi's base URL
 * value, and call() returns the envelope's data only when the status is positive.
 */
package com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.exception.BidExceptionTopNews;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

public abstract class BidBaseApi<T> extends BaseApi<T> {
   private static final String BaseUrl = "http://api.portal.example/headlines/V10/";

    public BidBaseApi(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity, BaseUrl);
    }

    @Override
    public T call(BaseResultEntity<T> httpResult) {
        // Failures carry different messages. Status 0 uses the server's info text. A negative
        // status such as -2 uses only the number, giving the message "-2".
        if (httpResult.getStatus() <= 0 ) {
            if(httpResult.getStatus() == 0) {
                throw new BidExceptionTopNews(httpResult.getInfo());
            }
            throw new BidExceptionTopNews(String.valueOf(httpResult.getStatus()));
        }
        return httpResult.getData();
    }
}
