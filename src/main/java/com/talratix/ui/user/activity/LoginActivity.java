/*
 * Runs a login screen with three routes: phone number plus SMS code, QQ, and WeChat. Requesting a
 * code sends a YZCodeApi request and starts a countdown that locks the code button, and confirming
 * sends a LoginApi request with the number and code. QQ and WeChat authorize through ShareSDK,
 * copy the profile into the userInfo field, then send a LoginApi request keyed by platform and
 * platform user id. A server error whose message is "-1" sends phone login into registration with
 * the same number and code, and sends platform login to RegistActivity with userInfo. Each success
 * saves the user, posts a LoginEvent and closes the screen.
 */
package com.talratix.ui.user.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.talratix.R;
import com.talratix.app.BaseActivity;
import com.talratix.app.TopNewsApplication;
import com.talratix.entities.LoginUserInfo;
import com.talratix.entities.UserEntity;
import com.talratix.events.LoginEvent;
import com.talratix.http.api.LoginApi;
import com.talratix.http.api.RegistApi;
import com.talratix.http.api.YZCodeApi;
import com.talratix.ui.user.datamanager.UserManager;
import com.talratix.utils.PhoneFormatCheckUtil;
import com.trello.rxlifecycle.android.ActivityEvent;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.http.HttpManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;

public class LoginActivity extends BaseActivity {

    EditText loginTel;
    Button loginGetcode;
    EditText loginCode;
    Button loginConfirm;
    LinearLayout loginWx;
    LinearLayout loginQq;

    /**
     * 60 second countdown
     */
    int yanzhengmaCount = 60;
    /**
     * Profile from the most recent QQ or WeChat authorization; enterRegistActivity forwards it, so
     * it is read after the platform callback has filled it.
     */
    LoginUserInfo userInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navTitleView.setText("登录");
        navRightButton.setVisibility(View.GONE);
        // Both inputs share one watcher, so editing either one re-checks whether the confirm
        // button may be enabled.
        loginCode.addTextChangedListener(textWatcher);
        loginTel.addTextChangedListener(textWatcher);
    }

    public void onLoginGetcodeClicked() {
        // An empty number, or one PhoneFormatCheckUtil refuses, stops here before any request is
        // sent or the countdown starts.
        if (loginTel.getText() == null || loginTel.getText().toString().length() == 0
                || !PhoneFormatCheckUtil.isChinaPhoneLegal(loginTel.getText().toString())) {
            TopNewsApplication.showToast("请输入正确的手机号码");
        } else {
            YZCodeApi api = new YZCodeApi(onSendCodeListener, this);
            api.setMobile(loginTel.getText().toString());
            HttpManager.getInstance().doHttpDeal(api);
            // The countdown starts right after the request is handed to HttpManager, whatever that
            // request's outcome.
            Observable.interval(1, 1, TimeUnit.SECONDS)
                    .map(new Func1<Long, Integer>() {
                        @Override
                        public Integer call(Long aLong) {
                            // interval emits 0, 1, 2, ... one second apart after a one-second
                            // delay, so the values shown run 60, 59, ..., 1.
                            return (yanzhengmaCount - aLong.intValue());
                        }
                    })
                    .take(yanzhengmaCount)
                    .doOnSubscribe(new Action0() {
                        @Override
                        public void call() {
                            loginGetcode.setClickable(false);
                            loginGetcode.setTextColor(Color.parseColor("#9e9e9e"));
                        }
                    })
                    .doOnUnsubscribe(new Action0() {
                        @Override
                        public void call() {
                            Log.d("doOnUnsubscribe", "doOnUnsubscribe");
                        }
                    })
                    .compose(this.bindUntilEvent(ActivityEvent.DESTROY)) //增加生命周期管理
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<Integer>() {
                        @Override
                        public void onCompleted() {
                            // unbind in LoginActivity_ViewBinding sets loginGetcode to null, so
                            // these guards skip callbacks that arrive after the views were
                            // cleared.
                            if(loginGetcode != null){
                                loginGetcode.setClickable(true);
                                loginGetcode.setTextColor(Color.parseColor("#6e6e6e"));
                                loginGetcode.setText("获取验证码");
                            }
                        }
                        @Override
                        public void onError(Throwable e) {
                        }
                        @Override
                        public void onNext(Integer aLong) {
                            if(loginGetcode != null){
                                loginGetcode.setText(aLong + "秒后重试");
                            }
                        }
                    });
        }
    }

    public void onLoginConfirmClicked() {
        // The number and code are stored on the listener before the request is sent, so its
        // onError can reuse them to register when the server answers "-1".
        Bundle b = new Bundle();
        b.putString("account", loginTel.getText().toString());
        b.putString("yzcode", loginCode.getText().toString());
        onAccountLoginListener.setData(b);
        LoginApi api = new LoginApi(onAccountLoginListener, this);
        api.setAccount(loginTel.getText().toString());
        api.setYzcode(loginCode.getText().toString());
        HttpManager.getInstance().doHttpDeal(api);
    }

    public void onLoginWxClicked() {
        dealWXLogin();
    }

    public void onLoginQqClicked() {
        dealQQLogin();
    }

    private void dealQQLogin() {
        final Platform qq = ShareSDK.getPlatform(QQ.NAME);
        //回调信息，可以在这里获取基本的授权返回的信息，但是注意如果做提示和UI操作要传到主线程handler里去执行
        qq.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(final Platform platform, int i, Throwable throwable) {
                throwable.printStackTrace();
                TopNewsApplication.showToast("获取授权失败，请稍后再试");
            }

            @Override
            public void onComplete(final Platform platform, int i, HashMap<String, Object> hashMap) {
                // Only the user-info action is handled; any other action code is ignored.
                if (i == Platform.ACTION_USER_INFOR) {
                    userInfo = new LoginUserInfo();
                    PlatformDb db = platform.getDb();
                    db.getToken();
                    // Gender "m" maps to "1"; "f" and any other value map to "0".
                    String sex = db.getUserGender().equals("m") ? "1" :
                            db.getUserGender().equals("f") ? "0" : "0";
                    userInfo.setSex(sex);
                    userInfo.setPic(db.getUserIcon());
                    userInfo.setLoginUserId(db.getUserId());
                    userInfo.setNickname(db.getUserName());
                    userInfo.setPlatform("qq");
                    doLogin(userInfo);
                    // Drops the stored authorization once its profile has been copied into
                    // userInfo and the login has been started.
                    qq.removeAccount(true);
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {
                TopNewsApplication.showToast("获取授权失败，用户已取消");
            }
        });
        qq.showUser(null);//授权并获取用户信息
    }

    private void dealWXLogin() {
        final Platform wx = ShareSDK.getPlatform(Wechat.NAME);
        //回调信息，可以在这里获取基本的授权返回的信息，但是注意如果做提示和UI操作要传到主线程handler里去执行
        wx.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onError(final Platform platform, int i, Throwable throwable) {
                throwable.printStackTrace();
                TopNewsApplication.showToast("获取授权失败，请稍后再试");
            }

            @Override
            public void onComplete(final Platform platform, int i, HashMap<String, Object> hashMap) {
                // Same flow as the QQ listener; only the platform tag "wx" differs.
                if (i == Platform.ACTION_USER_INFOR) {
                    userInfo = new LoginUserInfo();
                    PlatformDb db = platform.getDb();
                    db.getToken();
                    String sex = db.getUserGender().equals("m") ? "1" :
                            db.getUserGender().equals("f") ? "0" : "0";
                    userInfo.setSex(sex);
                    userInfo.setPic(db.getUserIcon());
                    userInfo.setLoginUserId(db.getUserId());
                    userInfo.setNickname(db.getUserName());
                    userInfo.setPlatform("wx");
                    doLogin(userInfo);
                    wx.removeAccount(true);
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {
                TopNewsApplication.showToast("获取授权失败，用户已取消");
            }
        });
        wx.showUser(null);//授权并获取用户信息
    }

    /**
     * 第三方登录
     */
    private void doLogin(final LoginUserInfo userInfo) {
        // Reached from a ShareSDK callback, so the request is built and sent from the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the platform tag and platform user id are sent; the rest of userInfo is
                // kept for registration.
                LoginApi api = new LoginApi(onPlatformLoginListener, LoginActivity.this);
                api.setPlatform(userInfo.getPlatform());
                api.setLoginUserId(userInfo.getLoginUserId());
                HttpManager.getInstance().doHttpDeal(api);
            }
        });
    }

    HttpOnNextListener<Object> onSendCodeListener = new HttpOnNextListener<Object>() {
        @Override
        public void onNext(Object o) {
            TopNewsApplication.showToast("验证码已发送");
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
        }
    };

    /**
     * 第三方登录结果
     */
    HttpOnNextListener<UserEntity> onPlatformLoginListener = new HttpOnNextListener<UserEntity>() {

        @Override
        public void onNext(UserEntity data) {
            UserManager.saveUser(LoginActivity.this, data);
            EventBus.getDefault().post(new LoginEvent());
            LoginActivity.this.finish();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // A message of "-1" is treated as an unregistered platform account and hands off to
            // registration with userInfo; any other message is shown as a toast.
            if (e.getMessage().equals("-1")) {
                enterRegistActivity();
            } else {
                TopNewsApplication.showToast(e.getMessage());
            }

        }
    };

    /**
     * 账号登录结果
     */
    HttpOnNextListener<UserEntity> onAccountLoginListener = new HttpOnNextListener<UserEntity>() {

        @Override
        public void onNext(UserEntity data) {
            UserManager.saveUser(LoginActivity.this, data);
            EventBus.getDefault().post(new LoginEvent());
            LoginActivity.this.finish();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            if (e.getMessage().equals("-1")) {
                // Reads the Bundle set in onLoginConfirmClicked and registers with the same number
                // and code that failed to log in.
                Bundle b = (Bundle) getData();
                doRegist(b.getString("account"), b.getString("yzcode"));
            } else {
                TopNewsApplication.showToast(e.getMessage());
            }

        }
    };

    private void doRegist(String account, String yzcode) {
        RegistApi api = new RegistApi(onRegistListener, this);
        api.setAccount(account);
        api.setYzcode(yzcode);
        // Registration is tagged with the client source "android".
        api.setSource("android");
        HttpManager.getInstance().doHttpDeal(api);
    }

    HttpOnNextListener<UserEntity> onRegistListener = new HttpOnNextListener<UserEntity>() {
        @Override
        public void onNext(UserEntity entity) {
            UserManager.saveUser(LoginActivity.this, entity);
            EventBus.getDefault().post(new LoginEvent());
            LoginActivity.this.finish();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            TopNewsApplication.showToast(e.getMessage());
        }
    };

    private void enterRegistActivity() {
        Intent intent = new Intent(this, RegistActivity.class);
        // Only onPlatformLoginListener reaches this method, so userInfo holds the profile from the
        // platform authorization that led here.
        intent.putExtra("userlogininfo", userInfo);
        startActivity(intent);
        // Closing this screen means returning from RegistActivity does not land back on the login
        // form.
        finish();
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Confirm is enabled only while both the number and the code are non-empty; the
            // number's format is checked only when a code is requested.
            if (TextUtils.isEmpty(loginTel.getText()) || TextUtils.isEmpty(loginCode.getText())) {
                loginConfirm.setEnabled(false);
            } else {
                loginConfirm.setEnabled(true);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };
}
