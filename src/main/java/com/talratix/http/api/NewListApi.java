/*
 * Requests a list from getNewList. Callers set the channel, ordering and paging fields, then
 * getObservable forwards all seven values to getNewList on a new HttpInterface proxy. The
 * constructor seeds news_type, page_count and the cache setting, so a caller that only sets
 * channelid still sends values for those.
 */
package com.talratix.http.api;

import com.talratix.http.HttpInterface;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.NewsBaseApi;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 信息列表Api
 */

public class NewListApi extends NewsBaseApi {

    /**
     * Primitive fields default to 0 or false when never set, so channelid 0 and related false are
     * sent unless a caller changes them.
     */
    long channelid ;
    boolean related ;
    String orderby ;
    int news_type ;
    int page_count ;
    /**
     * Stays null until set and is forwarded unchanged, as are orderby and uid.
     */
    String last_newsid ;
    String uid;

    public long getChannelid() {
        return channelid;
    }

    public void setChannelid(long channelid) {
        this.channelid = channelid;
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

    public int getNews_type() {
        return news_type;
    }

    public void setNews_type(int news_type) {
        this.news_type = news_type;
    }

    public int getPage_count() {
        return page_count;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }

    public String getLast_newsid() {
        return last_newsid;
    }

    public void setLast_newsid(String last_newsid) {
        this.last_newsid = last_newsid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * These setters run after super, so news_type 0, page_count 20 and the true passed to setCache
     * win over anything the base constructor chose.
     */
    public NewListApi(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
        setNews_type(0);
        setPage_count(20);
        setCache(true);
    }

    /**
     * The argument order must match getNewList's parameters; the three String values may be null
     * here.
     */
    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        return httpInterface.getNewList(channelid,related,orderby,news_type,page_count,last_newsid,uid);
    }
}
