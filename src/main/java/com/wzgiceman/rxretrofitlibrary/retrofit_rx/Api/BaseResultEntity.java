package com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api;

/**
 * The answer of the wrapped backends: {"status": int, "info": String, "data": T}; status > 0 is
 * success.
 */
public class BaseResultEntity<T> {
    private int status;
    private String info;
    private T data;

    public int getStatus() {
        return status;
    }

    public String getInfo() {
        return info;
    }

    public T getData() {
        return data;
    }
}
