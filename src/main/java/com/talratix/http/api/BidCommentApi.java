/*
 * Holds four caller-set comment fields. When getObservable runs, it passes them to
 * HttpInterface.commentPub in the order uid, pid, replyuid, content, and any field never set goes
 * as null.
 */
package com.talratix.http.api;

import com.talratix.http.HttpInterface;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.BidBaseApi;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 发表评论；replyuid 为空时是对帖子本身的评论
 */
public class BidCommentApi extends BidBaseApi {
    String uid;
    String pid;
    /**
     * The object keeps whatever was last set, so a reused instance still sends the previous
     * replyuid unless it is set again.
     */
    String replyuid;
    String content;

    public BidCommentApi(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setReplyuid(String replyuid) {
        this.replyuid = replyuid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        return httpInterface.commentPub(uid, pid, replyuid, content);
    }
}
