/*
 * Requests one page of news comments: the caller sets identity, item and page, and getObservable
 * passes these together with the fixed pageSize to HttpInterface.getComment.
 */
package com.talratix.http.api;

import com.talratix.http.HttpInterface;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.CCBBaseApi;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 新闻评论列表，每页 pageSize 条；答复是原样的 JSON 文本
 */
public class GetCommentApi extends CCBBaseApi {
    String uid;
    String accesstoken;
    String itemid;
    String itemtype;
    /**
     * An int with no range check: 0 is sent if setPage is never called, and negative values pass
     * through unchanged.
     */
    int page;
    // Callers never set the page size.
    int pageSize = 20;

    public GetCommentApi(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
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

    public void setItemtype(String itemtype) {
        this.itemtype = itemtype;
    }

    public void setPage(int page) {
        this.page = page;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        // uid and accesstoken go with every page request and are read at call time, so changing
        // them between pages changes the next request.
        return httpInterface.getComment(uid, accesstoken, itemid, itemtype, page, pageSize);
    }
}
