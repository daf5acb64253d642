/*
 * Holds every field of a question submission and passes them, in one fixed order, to
 * getAskQuestion when a request Observable is asked for. The values are read only inside
 * getObservable, so all setters must be called before the request is built. Any int field left
 * unset is sent as 0, and any String field left unset is sent as null.
 */
package com.talratix.http.api;

import com.talratix.http.HttpInterface;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.Api.LivehoodBaseApi;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import retrofit2.Retrofit;

import rx.Observable;

public class AskQuestionApi extends LivehoodBaseApi {
    String title;
    String question;
    int info_type;
    int secret;
    String pwd;
    String dept_code;
    int country_id;
    String petname;
    String contact;
    int contact_open;
    String  email;

    public AskQuestionApi(HttpOnNextListener onNextListener, RxAppCompatActivity rxAppCompatActivity) {
        super(onNextListener, rxAppCompatActivity);
    }
    /**
     * Builds an instance with no listener and no activity by passing null for both to the base
     * constructor; the setters and getObservable are the same on it.
     */
    public AskQuestionApi() {
        super(null,null);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public int getInfo_type() {
        return info_type;
    }

    public void setInfo_type(int info_type) {
        this.info_type = info_type;
    }

    public int getSecret() {
        return secret;
    }

    public void setSecret(int secret) {
        this.secret = secret;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getDept_code() {
        return dept_code;
    }

    public void setDept_code(String dept_code) {
        this.dept_code = dept_code;
    }

    public int getCountry_id() {
        return country_id;
    }

    public void setCountry_id(int country_id) {
        this.country_id = country_id;
    }

    public String getPetname() {
        return petname;
    }

    public void setPetname(String petname) {
        this.petname = petname;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public int getContact_open() {
        return contact_open;
    }

    public void setContact_open(int contact_open) {
        this.contact_open = contact_open;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    @Override
    public Observable getObservable(Retrofit retrofit) {
        HttpInterface se = retrofit.create(HttpInterface.class);
        // The eleven arguments are positional, so their order here must stay in step with the
        // parameter order of getAskQuestion. Swapping two String fields would still compile yet
        // send each value in the other's place.
        return se.getAskQuestion(title,question,info_type,secret,pwd,dept_code,country_id,petname,contact,contact_open,email);
    }
}
