/*
 * ExceptionTopNews subclass adding nothing; passes its message straight to the parent.
 */
package com.wzgiceman.rxretrofitlibrary.retrofit_rx.exception;

public class LivehoodExceptionTopNews extends ExceptionTopNews {
    public LivehoodExceptionTopNews(String message) {
        super(message);
    }
}
