/*
 * Binds a phone number to a user who arrives with login info in the intent extra "userlogininfo".
 * The phone and code fields share one TextWatcher that enables the confirm button only when both
 * are non-empty. Requesting a code validates the phone, sends it to the code API and starts a
 * 60-second countdown on the button. Confirming sends the phone, code, source and the login info
 * as JSON, and on success stores the returned user, posts a LoginEvent and finishes.
 * RegistActivity_ViewBinding fills in the four view fields and routes the button clicks.
 */
package com.talratix.ui.user.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.talratix.R;
import com.talratix.app.BaseActivity;
import com.talratix.app.TopNewsApplication;
import com.talratix.entities.LoginUserInfo;
import com.talratix.entities.UserEntity;
import com.talratix.events.LoginEvent;
import com.talratix.http.api.RegistApi;
import com.talratix.http.api.YZCodeApi;
import com.talratix.ui.user.datamanager.UserManager;
import com.talratix.utils.PhoneFormatCheckUtil;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.http.HttpManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;

public class RegistActivity extends BaseActivity {

    /**
     * Filled by RegistActivity_ViewBinding, which also routes the two buttons' clicks to
     * onRegistGetcodeClicked and onRegistConfirmClicked.
     */
    EditText registTel;
    Button registGetcode;
    EditText registCode;
    Button registConfirm;

    /**
     * Login info handed over by the previous screen; sent back as JSON with the registration
     * request.
     */
    LoginUserInfo userInfo;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navTitleView.setText("绑定手机号");
        navRightButton.setVisibility(View.GONE);
        userInfo=(LoginUserInfo) getIntent().getSerializableExtra("userlogininfo");
        // Both fields share the same watcher, so typing in either one re-evaluates the confirm
        // button.
        registCode.addTextChangedListener(textWatcher);
        registTel.addTextChangedListener(textWatcher);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_regist;
    }

    TextWatcher textWatcher=new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Both fields are checked on every change to either one, so clearing one of them
            // disables confirm again.
            if (!TextUtils.isEmpty(registTel.getText())&&!TextUtils.isEmpty(registCode.getText())){
                registConfirm.setEnabled(true);
            } else {
                registConfirm.setEnabled(false);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * Countdown length in seconds, and also the number of ticks taken from the timer.
     */
    int yanzhengmaCount=60;

    /**
     * 获取验证码
     */
    public void onRegistGetcodeClicked() {
        // Null or empty text is rejected before the format check, so an empty field gets the same
        // toast as a malformed number.
        if (registTel.getText()==null||registTel.getText().toString().length()==0||!PhoneFormatCheckUtil.isChinaPhoneLegal(registTel.getText().toString())){
            TopNewsApplication.showToast("请输入正确的手机号码");
        } else{
            YZCodeApi yzCodeApi = new YZCodeApi(onSendCodeListener, this);
            yzCodeApi.setMobile(registTel.getText().toString());
            // The countdown starts right after the request is queued, without waiting for the
            // server's reply.
            HttpManager.getInstance().doHttpDeal(yzCodeApi);

            // Emits 0, 1, 2, … once per second, the first after one second. The map turns these
            // into 60, 59, …, 1, and take(60) completes the stream after the tick showing 1, about
            // 60 s after the click.
            Observable.interval(1, 1, TimeUnit.SECONDS)
                    .map(new Func1<Long, Integer>() {
                        @Override
                        public Integer call(Long increaseTime) {
                            return yanzhengmaCount - increaseTime.intValue();
                        }
                    })
                    .take(yanzhengmaCount)
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            // Runs when subscribe is called from this click handler, so the button
                            // is disabled and greyed before the first tick.
                            registGetcode.setClickable(false);
                            registGetcode.setTextColor(Color.parseColor("#9e9e9e"));
                        }
                    })
                    .doOnUnsubscribe(new Action0() {
                        @Override
                        public void call() {
                            Log.d("doOnUnsubscribe", "doOnUnsubscribe");
                        }
                    })
                    .compose(this.<Integer>bindUntilEvent(ActivityEvent.DESTROY))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Integer>() {
                        // bindUntilEvent(DESTROY) ends the stream when the activity is destroyed,
                        // and observeOn delivers these callbacks on the main thread because
                        // interval ticks on a background scheduler.
                        @Override
                        public void onCompleted() {
                            // The null checks guard against the binding's unbind having already
                            // cleared the field.
                            if (registGetcode!=null){
                                registGetcode.setClickable(true);
                                // Restores clickability, colour and label once the countdown
                                // finishes.
                                registGetcode.setTextColor(Color.parseColor("#6e6e6e"));
                                registGetcode.setText("获取验证码");
                            }
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Integer seconds) {
                            if (registGetcode!=null){
                                // Shows the remaining seconds, e.g. 60秒后重试 on the first tick and
                                // 1秒后重试 on the last.
                                registGetcode.setText(seconds + "秒后重试");
                            }
                        }
                    });
        }
    }

    /**
     * 网络相关操作 Start
     */

    HttpOnNextListener<Object> onSendCodeListener=new HttpOnNextListener<Object>() {
        @Override
        public void onNext(Object o) {
            TopNewsApplication.showToast("验证码已发送");
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
        }
    };

    public void onRegistConfirmClicked() {
        // Relies on the confirm button being enabled only when both fields are non-empty; the
        // phone format check from onRegistGetcodeClicked is not repeated here.
        RegistApi registApi = new RegistApi(onRegistListener, this);
        registApi.setAccount(registTel.getText().toString());
        registApi.setYzcode(registCode.getText().toString());
        registApi.setSource("android");
        registApi.setLoginUserInfo(new Gson().toJson(userInfo));
        HttpManager.getInstance().doHttpDeal(registApi);
    }

    /**
     * 登陆监听
     */
    HttpOnNextListener<UserEntity> onRegistListener=new HttpOnNextListener<UserEntity>() {
        @Override
        public void onNext(UserEntity userEntity) {
            // The user is saved before the event is posted, so a subscriber that reads UserManager
            // already finds it.
            UserManager.saveUser(RegistActivity.this, userEntity);
            EventBus.getDefault().post(new LoginEvent());
            finish();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // Shows the error message as a toast after the base handling.
            TopNewsApplication.showToast(e.getMessage());
        }
    };
    /**
     * 网络相关操作 End
     */
}
