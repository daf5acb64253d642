package com.wzgiceman.rxretrofitlibrary.retrofit_rx.exception;

/**
 * A request the server answered with status <= 0; the message is the server's info or the
 * status code.
 */
public class ExceptionTopNews extends RuntimeException {
    public ExceptionTopNews(String message) {
        super(message);
    }
}
