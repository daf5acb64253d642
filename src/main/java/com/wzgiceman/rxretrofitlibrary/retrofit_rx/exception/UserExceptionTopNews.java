/*
 * ExceptionTopNews subclass adding nothing; passes its message straight to the parent.
 */
package com.wzgiceman.rxretrofitlibrary.retrofit_rx.exception;

public class UserExceptionTopNews extends ExceptionTopNews {
    public UserExceptionTopNews(String message) {
        super(message);
    }
}
