/*
 * Builds the Retrofit call that submits a question form as RequestBody parts, with optional
 * attached files. Callers construct it with a listener and an activity. They then fill the eleven
 * RequestBody fields and, if needed, the file map through the setters. When the base class later
 * passes a Retrofit instance to getObservable, that method creates the HttpInterface proxy and
 * picks one of two doQuestion overloads, depending on whether a file map was set.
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

public class MsDoQuestionApi extends LivehoodNewBaseApi {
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

    public RequestBody getAtype() {
        return atype;
    }

    public void setAtype(RequestBody atype) {
        this.atype = atype;
    }

    public RequestBody getDid() {
        return did;
    }

    public void setDid(RequestBody did) {
        this.did = did;
    }

    public RequestBody getPassword() {
        return password;
    }

    public void setPassword(RequestBody password) {
        this.password = password;
    }

    public RequestBody getArea() {
        return area;
    }

    public void setArea(RequestBody area) {
        this.area = area;
    }

    public RequestBody getRealname() {
        return realname;
    }

    public void setRealname(RequestBody realname) {
        this.realname = realname;
    }

    public RequestBody getMobile() {
        return mobile;
    }

    public void setMobile(RequestBody mobile) {
        this.mobile = mobile;
    }

    public RequestBody getMid() {
        return mid;
    }

    public void setMid(RequestBody mid) {
        this.mid = mid;
    }

    public RequestBody getIsopen() {
        return isopen;
    }

    public void setIsopen(RequestBody isopen) {
        this.isopen = isopen;
    }

    public RequestBody getMobile_opentodepart() {
        return mobile_opentodepart;
    }

    public void setMobile_opentodepart(RequestBody mobile_opentodepart) {
        this.mobile_opentodepart = mobile_opentodepart;
    }

    public Map<String, okhttp3.RequestBody> getFiles() {
        return files;
    }

    public void setFiles(Map<String, okhttp3.RequestBody> files) {
        this.files = files;
    }

    /**
     * Null unless setFiles was called. Only its null-ness decides the overload, so an empty map
     * still goes through the file-carrying doQuestion.
     */
    Map<String, okhttp3.RequestBody>  files;
    /**
     * Every part is sent exactly as set. A part whose setter never ran stays null and is handed to
     * doQuestion as null.
     */
    RequestBody title;
    RequestBody content;
    RequestBody atype;
    RequestBody did;
    RequestBody password;
    RequestBody area;
    RequestBody realname;
    RequestBody mobile;
    RequestBody mid;
    RequestBody isopen;
    RequestBody mobile_opentodepart;

    /**
     * Only forwards to the base constructor; no field gets a default here.
     */
    public MsDoQuestionApi(HttpOnNextListener listener, RxAppCompatActivity rxAppCompatActivity) {
        super(listener, rxAppCompatActivity);
    }

    /**
     * The argument order is title, content, mid, atype, isopen, password, area, did, realname,
     * mobile, mobile_opentodepart, which differs from the field order. It must match the
     * interface's parameter order, because every argument is a RequestBody and a swap would still
     * compile.
     */
    @Override
    public Observable getObservable(Retrofit retrofit) {

        // A new proxy is created on each call; nothing is kept on this object.
        HttpInterface httpInterface = retrofit.create(HttpInterface.class);

        return files == null?
                httpInterface.doQuestion(title, content, mid,  atype,  isopen,  password,  area,  did,  realname,  mobile,  mobile_opentodepart):
                httpInterface.doQuestion(title, content, mid,  atype,  isopen,  password,  area,  did,  realname,  mobile,  mobile_opentodepart, files);
    }
}
