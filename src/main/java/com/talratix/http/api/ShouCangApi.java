/*
 * Adds a favorite: five caller-set strings go to HttpInterface.getNewShouCang in the order
 * favortitle, favorid, uid, type, ext when getObservable runs.
 */
package com.talratix.http.api;

import com.talratix.http.HttpInterface;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.UserBaseApi;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 收藏；ext 是被收藏条目的 JSON
 */
public class ShouCangApi extends UserBaseApi {
    String favortitle;
    String favorid;
    String uid;
    String type;
    /**
     * A plain String, so the caller must turn the item into JSON text before calling setExt; this
     * class does no encoding.
     */
    String ext;

    public ShouCangApi(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
    }

    public void setFavortitle(String favortitle) {
        this.favortitle = favortitle;
    }

    public void setFavorid(String favorid) {
        this.favorid = favorid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);
        // All five arguments are Strings in a fixed order, so swapping two of them, such as
        // favorid and uid, still compiles but sends the wrong values.
        return httpInterface.getNewShouCang(favortitle, favorid, uid, type, ext);
    }
}
