package com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener;

/**
 * Hears one request's outcome, always on the main thread. data carries whatever the caller
 * attached before the request.
 */
public abstract class HttpOnNextListener<T> {
    private Object data;

    public abstract void onNext(T t);

    /** A stored answer, the whole raw body as the server sent it. */
    public void onCacheNext(String json) {
    }

    public void onError(Throwable e) {
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
