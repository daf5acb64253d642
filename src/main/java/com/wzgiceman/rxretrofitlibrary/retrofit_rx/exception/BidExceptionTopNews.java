/*
 * ExceptionTopNews subclass adding nothing; passes its message straight to the parent.
 */
package com.wzgiceman.rxretrofitlibrary.retrofit_rx.exception;

public class BidExceptionTopNews extends ExceptionTopNews {
    public BidExceptionTopNews(String message) {
        super(message);
    }
}
