/*
 * ExceptionTopNews subclass adding nothing; passes its message straight to the parent.
 */
package com.wzgiceman.rxretrofitlibrary.retrofit_rx.exception;

public class ToupiaoExceptionTopNews extends ExceptionTopNews {
    public ToupiaoExceptionTopNews(String message) {
        super(message);
    }
}
