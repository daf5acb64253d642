/*
 * Wraps the doSecondQuestion request. Callers set aid, content, password and mid as RequestBody
 * parts, and optionally a file map. getObservable then turns them into a call on a freshly created
 * HttpInterface proxy, and whether the file map is null decides between the two overloads.
 */
package com.talratix.http.api;

import com.talratix.http.HttpInterface;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.LivehoodNewBaseApi;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.Retrofit;

import rx.Observable;

public class MsSecondQuestionApi extends LivehoodNewBaseApi{
    public Map<String, RequestBody> getFiles() {
        return files;
    }

    RequestBody aid;
    RequestBody content;
    RequestBody password;
    RequestBody mid;
    /**
     * Left null unless setFiles is called. A non-null map, even an empty one, selects the overload
     * that also sends files.
     */
    Map<String, RequestBody>  files;

    public void setFiles(Map<String, RequestBody> files) {
        this.files = files;
    }

    public RequestBody getAid() {
        return aid;
    }

    public void setAid(RequestBody aid) {
        this.aid = aid;
    }

    public RequestBody getContent() {
        return content;
    }

    public void setContent(RequestBody content) {
        this.content = content;
    }

    public RequestBody getPassword() {
        return password;
    }

    public void setPassword(RequestBody password) {
        this.password = password;
    }

    public RequestBody getMid() {
        return mid;
    }

    public void setMid(RequestBody mid) {
        this.mid = mid;
    }

    public MsSecondQuestionApi(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
    }

    /**
     * Arguments go out as aid, content, password, mid. All are RequestBody, so a wrong order would
     * still compile; it must be kept in step with the interface signature.
     */
    @Override
    public Observable getObservable(Retrofit retrofit) {

        HttpInterface httpInterface = retrofit.create(HttpInterface.class);

        return files == null ?
            httpInterface.doSecondQuestion(aid,content,password,mid):
                    httpInterface.doSecondQuestion(aid,content,password,mid,files);
    }
}
