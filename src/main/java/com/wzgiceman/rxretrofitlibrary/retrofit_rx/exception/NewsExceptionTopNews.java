/*
 * ExceptionTopNews subclass adding nothing; passes its message straight to the parent.
 */
package com.wzgiceman.rxretrofitlibrary.retrofit_rx.exception;

public class NewsExceptionTopNews extends ExceptionTopNews {
    public NewsExceptionTopNews(String message) {
        super(message);
    }
}
