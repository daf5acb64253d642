/*
 * Carries the two parameters of one ask-content request and turns them into the request Observable
 * when given a Retrofit instance. Callers set info_id and question through the setters before the
 * request is built, because getObservable reads the fields only at that moment.
 */
package com.talratix.http.api;

import com.talratix.http.HttpInterface;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.LivehoodBaseApi;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import retrofit2.Retrofit;

import rx.Observable;

public class AskContentApi extends LivehoodBaseApi {
    String info_id;
    String question;

    public String getInfo_id() {
        return info_id;
    }

    public void setInfo_id(String info_id) {
        this.info_id = info_id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public AskContentApi(HttpOnNextListener onNextListener, RxAppCompatActivity rxAppCompatActivity) {
        super(onNextListener, rxAppCompatActivity);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpInterface se = retrofit.create(HttpInterface.class);
        // Both values are passed as they stand at call time, so a field whose setter was never
        // called goes out as null.
        return se.getAskContent(info_id,question);
    }
}
