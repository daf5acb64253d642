package com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.exception.ExceptionTopNews;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import retrofit2.Retrofit;

import rx.Observable;
import rx.functions.Func1;

/**
 * One request: where it goes (base URL), who hears the answer (listener) and how HttpManager
 * runs it. Subclasses build the call in getObservable; call unwraps a status/info/data answer.
 */
public abstract class BaseApi<T> implements Func1<BaseResultEntity<T>, T> {
    private HttpOnNextListener listener;
    private RxAppCompatActivity rxAppCompatActivity;
    private String baseUrl;
    /** Cache key, appended to the base URL; never sent. */
    private String mothed;
    /** Off unless asked for, so requests without a key never answer each other. */
    private boolean cache = false;
    private boolean showProgress = true;
    private boolean cancel = false;
    private boolean showErrorToast = true;
    private int retryCount = 1;
    /** Seconds. */
    private int connectionTime = 6;
    /** Seconds a stored answer is used instead of the network. */
    private int cookieNetWorkTime = 60;
    /** Seconds a stored answer is used when the request fails. */
    private int cookieNoNetWorkTime = 24 * 60 * 60 * 30;

    public BaseApi(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity, String baseUrl) {
        this.listener = listener;
        this.rxAppCompatActivity = rxAppCompatActivity;
        this.baseUrl = baseUrl;
    }

    public abstract Observable getObservable(Retrofit retrofit);

    @Override
    public T call(BaseResultEntity<T> httpResult) {
        if (httpResult.getStatus() <= 0) {
            throw new ExceptionTopNews(httpResult.getInfo());
        }
        return httpResult.getData();
    }

    public HttpOnNextListener getListener() {
        return listener;
    }

    public RxAppCompatActivity getRxAppCompatActivity() {
        return rxAppCompatActivity;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getMothed() {
        return mothed;
    }

    public void setMothed(String mothed) {
        this.mothed = mothed;
    }

    public String getUrl() {
        return baseUrl + mothed;
    }

    public boolean isCache() {
        return cache;
    }

    public void setCache(boolean cache) {
        this.cache = cache;
    }

    public boolean isShowProgress() {
        return showProgress;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public boolean isShowErrorToast() {
        return showErrorToast;
    }

    public void setShowErrorToast(boolean showErrorToast) {
        this.showErrorToast = showErrorToast;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getConnectionTime() {
        return connectionTime;
    }

    public int getCookieNetWorkTime() {
        return cookieNetWorkTime;
    }

    public void setCookieNetWorkTime(int cookieNetWorkTime) {
        this.cookieNetWorkTime = cookieNetWorkTime;
    }

    public int getCookieNoNetWorkTime() {
        return cookieNoNetWorkTime;
    }
}
