/*
 * Gathers eight values and, when getObservable runs, passes them to HttpInterface.doComment in the
 * order uid, accesstoken, itemid, newstype, itemtype, content, parentid, to_uid.
 */
package com.talratix.http.api;

import com.talratix.http.HttpInterface;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.CCBBaseApi;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 发表新闻评论；答复是原样的 JSON 文本
 */
public class DoCommentApi extends CCBBaseApi {
    String uid;
    String accesstoken;
    String itemid;
    /**
     * The only int field: it defaults to 0 if setNewstype is skipped, while every String field
     * left unset goes as null.
     */
    int newstype;
    String itemtype;
    String content;
    /**
     * Values persist between requests, so a reused object still carries the last parentid and
     * to_uid unless they are set again.
     */
    String parentid;
    String to_uid;

    public DoCommentApi(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setAccesstoken(String accesstoken) {
        this.accesstoken = accesstoken;
    }

    public void setItemid(String itemid) {
        this.itemid = itemid;
    }

    public void setNewstype(int newstype) {
        this.newstype = newstype;
    }

    public void setItemtype(String itemtype) {
        this.itemtype = itemtype;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setParentid(String parentid) {
        this.parentid = parentid;
    }

    public void setTo_uid(String to_uid) {
        this.to_uid = to_uid;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        // Argument order must match the parameters of HttpInterface.doComment. Swapping two
        // adjacent String arguments, such as itemid and itemtype, would still compile but would
        // send the wrong values.
        return httpInterface.doComment(uid, accesstoken, itemid, newstype, itemtype, content, parentid, to_uid);
    }
}
