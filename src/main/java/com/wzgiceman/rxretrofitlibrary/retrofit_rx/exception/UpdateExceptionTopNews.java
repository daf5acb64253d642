/*
 * ExceptionTopNews subclass adding nothing; passes its message straight to the parent.
 */
package com.wzgiceman.rxretrofitlibrary.retrofit_rx.exception;

public class UpdateExceptionTopNews extends ExceptionTopNews {
    public UpdateExceptionTopNews(String message) {
        super(message);
    }
}
