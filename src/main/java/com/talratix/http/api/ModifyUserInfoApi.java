/*
 * Updates a user's nickname and sex, and optionally the avatar, each held as a multipart
 * RequestBody, through one of two modifyUinfo overloads. getObservable chooses the overload from
 * whether pic was set, so a call without a new avatar leaves pic null. uid, nickname and sex are
 * sent on both paths.
 */
package com.talratix.http.api;

import com.talratix.http.HttpInterface;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.UserBaseApi;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Retrofit;

import rx.Observable;

/**
 * 修改用户头像、昵称、性别
 */
public class ModifyUserInfoApi extends UserBaseApi {

    //用户id
    RequestBody uid;
    //昵称
    RequestBody nickname;
    //头像
    Map<String,RequestBody> pic;
    //性别
    RequestBody sex;

    public RequestBody getUid() {
        return uid;
    }

    public void setUid(RequestBody uid) {
        this.uid = uid;
    }

    public Map<String, RequestBody> getPic() {
        return pic;
    }

    public void setPic(Map<String, RequestBody> pic) {
        this.pic = pic;
    }

    public RequestBody getNickname() {
        return nickname;
    }

    public void setNickname(RequestBody nickname) {
        this.nickname = nickname;
    }

    public RequestBody getSex() {
        return sex;
    }

    public void setSex(RequestBody sex) {
        this.sex = sex;
    }

    public ModifyUserInfoApi(HttpOnNextListener onNextListener, RxAppCompatActivity rxAppCompatActivity) {
        super(onNextListener, rxAppCompatActivity);
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpInterface se=retrofit.create(HttpInterface.class);
        // Only a null map drops the avatar part. An empty map still selects the four-argument
        // overload.
        if(pic!=null){
            return se.modifyUinfo(uid,nickname,pic,sex);
        }else{
            return se.modifyUinfo(uid,nickname,sex);
        }

    }
}
