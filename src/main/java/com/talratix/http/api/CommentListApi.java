/*
 * Asks HttpInterface.getComments for one post's comments, passing the caller-set pid and null for
 * the other two arguments.
 */
package com.talratix.http.api;

import com.talratix.http.HttpInterface;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.BidBaseApi;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 帖子评论列表；不发送 limit 和 lastCommentId，取全部评论
 */
public class CommentListApi extends BidBaseApi {
    String pid;

    public CommentListApi(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        // The second and third arguments are fixed here and no setter reaches them, so every
        // request from this class has the same shape.
        return httpInterface.getComments(pid, null, null);
    }
}
