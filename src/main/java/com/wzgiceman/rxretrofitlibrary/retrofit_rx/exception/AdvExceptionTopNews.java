/*
 * ExceptionTopNews subclass adding nothing; passes its message straight to the parent.
 */
package com.wzgiceman.rxretrofitlibrary.retrofit_rx.exception;

public class AdvExceptionTopNews extends ExceptionTopNews {
    public AdvExceptionTopNews(String message) {
        super(message);
    }
}
