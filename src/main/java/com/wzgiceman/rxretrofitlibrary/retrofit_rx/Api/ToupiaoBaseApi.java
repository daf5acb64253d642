/*
 * Base for requests on their own base URL that report failure as ToupiaoExceptionTopNews. call()
 * returns the envelope's data only when the status is above zero.
 */
package com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.exception.ToupiaoExceptionTopNews;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

public abstract class ToupiaoBaseApi<T> extends BaseApi<T> {
   private static final String BaseUrl = "http://v2.portal.example/";

    public ToupiaoBaseApi(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity, BaseUrl);
    }

    @Override
    public T call(BaseResultEntity<T> httpResult) {
        // Every status of 0 or below throws with the envelope's info text as the message.
        if (httpResult.getStatus() <= 0 ) {
          throw new ToupiaoExceptionTopNews(httpResult.getInfo());
        }
        return httpResult.getData();
    }
}
