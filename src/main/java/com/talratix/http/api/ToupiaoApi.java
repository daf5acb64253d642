/*
 * Sends a sendToupiao request. Callers set tel, id, name, content and shebei as RequestBody parts,
 * and getObservable passes them to sendToupiao on a new HttpInterface proxy.
 */
package com.talratix.http.api;

import com.talratix.http.HttpInterface;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.ToupiaoBaseApi;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import okhttp3.RequestBody;

import retrofit2.Retrofit;

import rx.Observable;

public class ToupiaoApi extends ToupiaoBaseApi {
    public RequestBody getId() {
        return id;
    }

    public void setId(RequestBody id) {
        this.id = id;
    }

    public RequestBody getTel() {
        return tel;
    }

    public void setTel(RequestBody tel) {
        this.tel = tel;
    }


    public RequestBody getName() {
        return name;
    }

    public void setName(RequestBody name) {
        this.name = name;
    }

    public RequestBody getContent() {
        return content;
    }

    public void setContent(RequestBody content) {
        this.content = content;
    }

    public RequestBody getShebei() {
        return shebei;
    }

    public void setShebei(RequestBody shebei) {
        this.shebei = shebei;
    }

    /**
     * Each part stays null until its setter runs. The request order is set by the arguments in
     * getObservable, not by this declaration order.
     */
    RequestBody tel;
    RequestBody id;
    RequestBody name;
    RequestBody content;
    RequestBody shebei;

    /**
     * False is passed to setShowErrorToast after super, so this request overrides the base class's
     * setting.
     */
    public ToupiaoApi(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        setShowErrorToast(false);
    }
    /**
     * The order tel, id, name, content, shebei must match sendToupiao, because all are RequestBody
     * and a swap would still compile.
     */
    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        return httpInterface.sendToupiao(tel,id,name,content,shebei);
    }
}
