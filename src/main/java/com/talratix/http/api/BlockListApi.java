/*
 * Fetches the content list of one channel via getBlockNewList, using guideid, a related flag and a
 * sort clause. The constructor fills in a default sort, switches caching on and switches the
 * progress display off. A caller therefore only has to set guideid before the request is built.
 */
package com.talratix.http.api;

import com.talratix.http.HttpInterface;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.NewsBaseApi;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 事由：切换频道 内容
 */
public class BlockListApi extends NewsBaseApi {
    String guideid;
    boolean related;
    String orderby;

    public String getGuideid() {
        return guideid;
    }

    public void setGuideid(String guideid) {
        this.guideid = guideid;
    }

    public boolean isRelated() {
        return related;
    }

    public void setRelated(boolean related) {
        this.related = related;
    }

    public String getOrderby() {
        return orderby;
    }

    public void setOrderby(String orderby) {
        this.orderby = orderby;
    }

    public BlockListApi(HttpOnNextListener onNextListener, RxAppCompatActivity rxAppCompatActivity) {
        super(onNextListener, rxAppCompatActivity);
        // This default order string is passed to the server as it stands. A later setOrderby call
        // replaces it, and related stays false unless it is set.
        setOrderby("pub_date desc");
        setCache(true);
        setShowProgress(false);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpInterface se=retrofit.create(HttpInterface.class);
        return se.getBlockNewList(guideid,related,orderby);
    }
}
