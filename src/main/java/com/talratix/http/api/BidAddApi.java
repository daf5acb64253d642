/*
 * Gathers the parts of a new bid as multipart RequestBody values, optionally with a map of image
 * parts, and sends them through one of two bidAdd overloads. The constructor turns caching off,
 * turns the progress display on and marks the request cancellable. getObservable then picks the
 * overload from whether files was set.
 */
package com.talratix.http.api;

import com.talratix.http.HttpInterface;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.BidBaseApi;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 新增竞价
 */
public class BidAddApi extends BidBaseApi {
    //用户id
    RequestBody uid;
    //作者昵称
    RequestBody author;
    //题目
    RequestBody title;
    //报价
    RequestBody content;
    //标签
    RequestBody tags;
    //图片数组
    Map<String,RequestBody> files;

    public RequestBody getTitle() {
        return title;
    }

    public void setTitle(RequestBody title) {
        this.title = title;
    }

    public RequestBody getContent() {
        return content;
    }

    public void setContent(RequestBody content) {
        this.content = content;
    }

    public RequestBody getUid() {
        return uid;
    }

    public void setUid(RequestBody uid) {
        this.uid = uid;
    }

    public RequestBody getAuthor() {
        return author;
    }

    public void setAuthor(RequestBody author) {
        this.author = author;
    }

    public RequestBody getTags() {
        return tags;
    }

    public void setTags(RequestBody tags) {
        this.tags = tags;
    }

    public Map<String, RequestBody> getFiles() {
        return files;
    }

    public void setFiles(Map<String, RequestBody> files) {
        this.files = files;
    }

    public BidAddApi(HttpOnNextListener onNextListener, RxAppCompatActivity rxAppCompatActivity) {
        super(onNextListener, rxAppCompatActivity);
        // These three settings run after the base constructor has finished, and a caller can still
        // change any of them afterwards through the same setters.
        setCache(false);
        setShowProgress(true);
        setCancel(true);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpInterface se=retrofit.create(HttpInterface.class);
        // Only null selects the five-argument overload below. An empty map still takes this branch
        // and is passed through as the set of image parts.
        if(files!=null){
            return se.bidAdd(uid,author,title,content,tags,files);
        }else{
            return se.bidAdd(uid,author,title,content,tags);
        }

    }
}
