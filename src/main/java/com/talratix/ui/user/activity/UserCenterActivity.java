/*
 * Shows either the signed-in user's profile or a sign-in prompt, and runs QQ and WeChat sign-in,
 * binding and unbinding through ShareSDK and the app's HTTP layer. A click reads the QQ or WeChat
 * label text to choose login, bind or unbind. The platform callback then builds a LoginUserInfo
 * (for WeChat, only after an extra request for the profile), and onGetUserInfo sends it to doLogin
 * or doBind. Each request stores its context on its listener with setData before the call, and the
 * listener reads it back with getData when the response arrives. Success paths save the user
 * through UserManager and call refreshUIByUserinfo, which rewrites the labels that the next click
 * depends on.
 */
package com.talratix.ui.user.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.utils.WechatClientNotExistException;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.talratix.R;
import com.talratix.app.BaseActivity;
import com.talratix.app.TopNewsApplication;
import com.talratix.entities.LoginUserInfo;
import com.talratix.entities.UserEntity;
import com.talratix.entities.WeixinEntity;
import com.talratix.events.LoginEvent;
import com.talratix.http.api.BindClientIdApi;
import com.talratix.http.api.BindPlatformApi;
import com.talratix.http.api.LoginApi;
import com.talratix.http.api.UnBindPlatformApi;
import com.talratix.http.api.weixin.WXUnionIDApi;
import com.talratix.ui.livelihood.activities.MyQuestionsActivity;
import com.talratix.ui.service.WebActivity;
import com.talratix.ui.user.datamanager.UserManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.http.HttpManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.subscribers.MyProgressDialog;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Screen state lives in UserManager's stored user and in the texts of the bound views. Every
 * server response ends in refreshUIByUserinfo, so the two stay in step.
 */
public class UserCenterActivity extends BaseActivity {
    @BindView(R.id.ucenter_login)
    LinearLayout ucenterLogin;
    @BindView(R.id.ucenter_qq)
    LinearLayout ucenterQq;
    @BindView(R.id.ucenter_weixin)
    LinearLayout ucenterWeixin;
    @BindView(R.id.ucenter_setting)
    LinearLayout ucenterSetting;
    @BindView(R.id.shoucang_layout)
    RelativeLayout shoucangLayout;
    @BindView(R.id.shenbian_layout)
    RelativeLayout shenbianLayout;
    @BindView(R.id.gentie_layout)
    RelativeLayout gentieLayout;
    @BindView(R.id.tuijian_layout)
    RelativeLayout tuijianLayout;
    @BindView(R.id.guanyu_layout)
    RelativeLayout guanyuLayout;
    @BindView(R.id.setting_layout)
    RelativeLayout settingLayout;
    @BindView(R.id.header_image)
    ImageView headerImageView;
    @BindView(R.id.name_text)
    TextView nameView;
    @BindView(R.id.qq_text)
    TextView qqText;
    @BindView(R.id.wx_text)
    TextView wxText;
    @BindView(R.id.ucenter_advima)
    ImageView baoxianImage;

    /**
     * Status codes passed from a click into dealQQLogin or dealWXLogin and on to onGetUserInfo.
     * For WeChat the code travels as a string on the listener: PLATFORM_BIND 1 becomes "1" and is
     * parsed back to 1 in onNext.
     */
    private final int PLATFORM_BIND = 1;
    private final int PLATFORM_UNBIND = -1;
    private final int PLATFORM_LOGIN = 0;
    /**
     * Created in onCreate and shown when authorization starts. It is dismissed by the error and
     * cancel callbacks, by the WeChat profile error handler, and by onGetUserInfo.
     */
    MyProgressDialog progressDialog;

    @Override
    public int getLayoutId() {
        return R.layout.activity_usercenter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers for LoginEvent before the first refresh; onDestroy unregisters, so events
        // reach this screen only while it exists.
        EventBus.getDefault().register(this);
        // Writes into the bound views, so it runs only after super.onCreate.
        refreshUIByUserinfo();
        progressDialog = new MyProgressDialog(this);
    }

    /**
     * Rebuilds the header from UserManager.getUser(). The QQ and WeChat label strings set here are
     * the exact values onViewClicked compares against to pick an action, so any change must be
     * matched in both places.
     */
    private void refreshUIByUserinfo() {
        UserEntity user = UserManager.getUser();
        if (user != null) {
            // A failed avatar load falls back to the default head image; circleCrop makes the
            // avatar round.
            RequestOptions options = new RequestOptions().error(R.mipmap.headimg_default).circleCrop();
            Glide.with(this).load(UserManager.getUser().getPic()).apply(options).into(headerImageView);
            // An empty or null nickname falls back to the show account. For example, nickname ""
            // displays getShowAccount().
            nameView.setText(TextUtils.isEmpty(UserManager.getUser().getNickname()) ? UserManager.getUser().getShowAccount() : UserManager.getUser().getNickname());
            // A non-null QQ platform entry means QQ is already bound, so the label offers
            // unbinding; otherwise it offers binding.
            if (UserManager.getUser().getQQInfo() != null) {
                qqText.setText("解绑QQ");
            } else {
                qqText.setText("绑定QQ");
            }
            if (UserManager.getUser().getWXInfo() != null) {
                wxText.setText("解绑微信");
            } else {
                wxText.setText("绑定微信");
            }
        } else {
            // Guest state: the showBaoxian flag picks the prompt. Only the value 1 shows the
            // insurance-offer text; a missing key reads as 0 and shows the plain login prompt.
            SharedPreferences preferences = getSharedPreferences("system_config1", MODE_PRIVATE);
            int isShow = preferences.getInt("showBaoxian", 0);
            if (isShow==1){
                nameView.setText("登录领取100万个人保险");
            }else{
                nameView.setText("立即登录");
            }
            headerImageView.setImageResource(R.mipmap.ucenter_login);
            qqText.setText("QQ登录");
            wxText.setText("微信登录");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread for both login and logout. The refresh at the end always runs, so
     * logging out returns the header to guest labels.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginSuccess(LoginEvent event) {
        if (!event.isLogout()) {
            // After a login, a push client id stored under "clientid" is tied to the new uid in
            // the background, with no progress dialog. If no id is stored, no request is sent.
            SharedPreferences push = getSharedPreferences("push", Context.MODE_PRIVATE);
            String clientId = push.getString("clientid", null);
            if (clientId != null) {
                BindClientIdApi api = new BindClientIdApi(onBindPushidListener, this);
                api.setUid(UserManager.getUser().getUid());
                api.setClientid(clientId);
                api.setShowProgress(false);
                api.setCache(false);
                HttpManager.getInstance().doHttpDeal(api);
            }

        }
        refreshUIByUserinfo();
    }

    @OnClick({R.id.ucenter_login, R.id.ucenter_qq, R.id.ucenter_weixin,
            R.id.ucenter_setting, R.id.shoucang_layout, R.id.shenbian_layout,
            R.id.gentie_layout, R.id.tuijian_layout, R.id.guanyu_layout,
            R.id.setting_layout, R.id.ucenter_advima})
    public void onViewClicked(View view) {
        // Built once up front and reused by every branch that needs a signed-in user when none
        // exists.
        Intent login = new Intent(UserCenterActivity.this, LoginActivity.class);
        switch (view.getId()) {
            case R.id.ucenter_advima:
                // The ad entry needs a stored user with a non-null uid; anyone else only gets a
                // toast.
                if (UserManager.getUser() != null && UserManager.getUser().getUid() != null) {
                    Intent intent = new Intent(this, BaoxianAdvActivity.class);
                    startActivity(intent);
                } else {
                    //请登录后领取
                    ToastUtils.showLong("请登录后领取");
                }
                break;
            // The settings row and the header settings button share one target.
            case R.id.setting_layout:
            case R.id.ucenter_setting:
                Intent intent = new Intent(UserCenterActivity.this, SettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.guanyu_layout:
                Intent web = new Intent(UserCenterActivity.this, WebActivity.class);
                web.putExtra("title", "关于");
                // The About page URL comes from a string resource and is shown in WebActivity with
                // a fixed title.
                web.putExtra("url", getResources().getString(R.string.aboutus));
                startActivity(web);
                break;
            case R.id.tuijian_layout:
                dealShare();
                break;
            // The replies, nearby and favourites rows each open their screen only for a signed-in
            // user and otherwise send the user to LoginActivity.
            case R.id.gentie_layout:
                if (UserManager.getUser() != null) {
                    Intent intent1 = new Intent(UserCenterActivity.this, MyQuestionsActivity.class);
                    startActivity(intent1);
                } else {
                    startActivity(login);
                }
                break;
            case R.id.shenbian_layout:
                if (UserManager.getUser() != null) {
                    Intent intent1 = new Intent(UserCenterActivity.this, MyAroundActivity.class);
                    startActivity(intent1);
                } else {
                    startActivity(login);
                }
                break;
            case R.id.shoucang_layout:
                if (UserManager.getUser() != null) {
                    Intent intent1 = new Intent(UserCenterActivity.this, ShouCangActivity.class);
                    startActivity(intent1);
                } else {
                    startActivity(login);
                }
                break;
            // The current label decides the action. A label matching none of the three texts does
            // nothing.
            case R.id.ucenter_weixin:
                if (wxText.getText().toString().equals("微信登录")) {
                    dealWXLogin(PLATFORM_LOGIN);
                } else if (wxText.getText().toString().equals("绑定微信")) {
                    dealWXLogin(PLATFORM_BIND);
                } else if (wxText.getText().toString().equals("解绑微信")) {
                    // Unbind first clears the local WeChat authorization, then asks the server to
                    // drop the stored platform entry.
                    dealWXLogin(PLATFORM_UNBIND);
                    doUnBind(UserManager.getUser().getWXInfo());
                }
                break;
            case R.id.ucenter_qq:
                if (qqText.getText().toString().equals("QQ登录")) {
                    dealQQLogin(PLATFORM_LOGIN);
                } else if (qqText.getText().toString().equals("绑定QQ")) {
                    dealQQLogin(PLATFORM_BIND);
                } else if (qqText.getText().toString().equals("解绑QQ")) {
                    // Same order as WeChat: clear the local QQ authorization, then call the server
                    // with the bound QQ entry.
                    dealQQLogin(PLATFORM_UNBIND);
                    doUnBind(UserManager.getUser().getQQInfo());
                }
                break;
            // Signed-in users open their profile for result with request code 100, which
            // onActivityResult checks.
            case R.id.ucenter_login:
                if (UserManager.getUser() == null) {
                    startActivity(login);
                } else {
                    Intent i = new Intent(this, UserInfoActivity.class);
                    startActivityForResult(i, 100);
                }
                break;
        }
    }

    /**
     * Installs a fresh listener on the shared QQ platform each time, replacing the previous one.
     * Login and bind ask ShareSDK for the user's profile and show the progress dialog while
     * waiting. Unbind only removes the local authorization and fires no callback request.
     */
    private void dealQQLogin(int platformStatus) {
        final Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // Only the user-info action is handled; other completed actions are ignored and
                // leave the dialog to onGetUserInfo or the other callbacks.
                if (i == Platform.ACTION_USER_INFOR) {
                    LoginUserInfo loginUserInfo = new LoginUserInfo();
                    PlatformDb db = platform.getDb();
                    String accessToken = db.getToken();
                    // Gender "m" maps to "1"; "f" and any other value leave the default "0". The
                    // string form is what doBind's listener later parses with Integer.parseInt.
                    String sex = "0";
                    if (db.getUserGender().equals("m")) {
                        sex = "1";
                    } else if (db.getUserGender().equals("f")) {
                        sex = "0";
                    }
                    loginUserInfo.setSex(sex);
                    loginUserInfo.setPic(db.getUserIcon());
                    loginUserInfo.setLoginUserId(db.getUserId());
                    loginUserInfo.setNickname(db.getUserName());
                    loginUserInfo.setPlatform("qq");
                    // onGetUserInfo posts to the UI thread itself, so it can be called straight
                    // from this callback.
                    onGetUserInfo(platformStatus, loginUserInfo);
                    // Drops the stored authorization so the next click authorizes again instead of
                    // reusing the old account.
                    qq.removeAccount(true);
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Errors do not remove the account; they only close the dialog and show a retry
                // toast.
                throwable.printStackTrace();
                TopNewsApplication.showToast("获取授权失败，请稍后再试");
            }

            @Override
            public void onCancel(Platform platform, int i) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                qq.removeAccount(true);
                TopNewsApplication.showToast("获取授权失败，用户已取消");
            }
        });
        // The progress dialog is shown after showUser starts and stays up until a callback or
        // onGetUserInfo dismisses it.
        if (platformStatus == PLATFORM_LOGIN || platformStatus == PLATFORM_BIND) {
            qq.showUser(null);
            progressDialog.show();
        } else if (platformStatus == PLATFORM_UNBIND) {
            qq.removeAccount(true);

        }
    }


    /**
     * Mirrors dealQQLogin, but the profile here is not read from ShareSDK's store. Instead the
     * token and openid go to getWXUnionID, whose listener builds the LoginUserInfo.
     */
    private void dealWXLogin(int platformStatus) {
        final Platform wx = ShareSDK.getPlatform(Wechat.NAME);
        wx.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                if (i == Platform.ACTION_USER_INFOR) {
                    // The token and user id are read before removeAccount runs below, and captured
                    // as finals for the UI-thread runnable.
                    final PlatformDb platDB = platform.getDb();//获取平台数据DB
                    //通过DB获取各种数据
                    final String token = platDB.getToken();
                    final String userId = platDB.getUserId();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getWXUnionID(platformStatus, token, userId);
                        }
                    });

                    wx.removeAccount(true);
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Only a missing WeChat client produces a message; any other error just closes the
                // dialog.
                if (throwable instanceof WechatClientNotExistException) {
                    TopNewsApplication.showToast("未安装微信，无法获取登录信息");
                }
            }

            @Override
            public void onCancel(Platform platform, int i) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                wx.removeAccount(true);
                TopNewsApplication.showToast("获取授权失败，用户已取消");
            }
        });
        if (platformStatus == PLATFORM_BIND || platformStatus == PLATFORM_LOGIN) {
            wx.showUser(null);
            progressDialog.show();
        } else if (platformStatus == PLATFORM_UNBIND) {
            wx.removeAccount(true);

        }

    }

    /**
     * Push client id binding is fire-and-forget: success is ignored and errors go only to the base
     * handler.
     */
    HttpOnNextListener<Object> onBindPushidListener = new HttpOnNextListener<Object>() {
        @Override
        public void onError(Throwable e) {
            super.onError(e);

        }

        @Override
        public void onNext(Object o) {

        }
    };

    /**
     * Turns the WeChat profile response into a LoginUserInfo. The status code comes from the
     * string set in getWXUnionID.
     */
    HttpOnNextListener<WeixinEntity> onWXUnionIDListener = new HttpOnNextListener<WeixinEntity>() {
        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // The request's own error toast is switched off in getWXUnionID, so this handler
            // closes the dialog and shows its own message.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            TopNewsApplication.showToast("获取授权失败，请稍后再试");
        }

        @Override
        public void onNext(WeixinEntity o) {
            int platformStatus = Integer.parseInt((String) getData());
            WeixinEntity weixinEntity = o;
            LoginUserInfo loginUserInfo = new LoginUserInfo();
            String sex = "0";
            // Sex 1 maps to "1"; 0 and any other value stay "0", matching the QQ mapping.
            if (weixinEntity.getSex() == 1) {
                sex = "1";
            } else if (weixinEntity.getSex() == 0) {
                sex = "0";
            }
            loginUserInfo.setSex(sex);
            loginUserInfo.setPic(weixinEntity.getHeadimgurl());
            // The WeChat openid is used as the login user id that the server matches against.
            loginUserInfo.setLoginUserId(weixinEntity.getOpenid());
            loginUserInfo.setNickname(weixinEntity.getNickname());
            loginUserInfo.setPlatform("wx");
            onGetUserInfo(platformStatus, loginUserInfo);
        }
    };

    /**
     * The status must be stored on the listener before the request, because onNext has no other
     * way to know whether it is a login or a bind. The request goes through doWXHttpDeal rather
     * than the app-server path.
     */
    private void getWXUnionID(int platformStatus, String accessToken, String openId) {
        onWXUnionIDListener.setData(String.valueOf(platformStatus));
        WXUnionIDApi api = new WXUnionIDApi(onWXUnionIDListener,this);
        api.setAccess_token(accessToken);
        api.setOpenid(openId);
        api.setShowProgress(true);
        api.setCache(false);
        api.setShowErrorToast(false);
        HttpManager.getInstance().doWXHttpDeal(api);
    }


    /**
     * Hops to the UI thread, closes the progress dialog and dispatches on the status. Any status
     * other than login or bind only closes the dialog.
     */
    private void onGetUserInfo(final int platformStatus, final LoginUserInfo loginUserInfo) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                if (platformStatus == PLATFORM_LOGIN) {
                    doLogin(loginUserInfo);
                } else if (platformStatus == PLATFORM_BIND) {
                    doBind(loginUserInfo);
                }
            }
        });

    }

    /**
     * 登录
     */
    HttpOnNextListener<UserEntity> onLoginListener = new HttpOnNextListener<UserEntity>() {
        // A successful login stores the returned user, and the refresh switches the labels to bind
        // or unbind.
        @Override
        public void onNext(UserEntity user) {
            UserManager.saveUser(UserCenterActivity.this, user);
            refreshUIByUserinfo();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            // An error message of "-1" means authorization worked but the server needs
            // registration. The LoginUserInfo stored by doLogin is then handed to RegistActivity.
            // Any other message is shown as a toast.
            String errorCode = e.getMessage();
            if (errorCode.equals("-1")) {
                Toast.makeText(UserCenterActivity.this, "获取授权成功，请绑定手机号", Toast.LENGTH_LONG).show();
                enterRegistActivity((LoginUserInfo) getData());
            } else {
                TopNewsApplication.showToast(e.getMessage());
            }
        }
    };

    /**
     * Sets the listener data first so the "-1" branch can reach the platform profile. Only the
     * platform name and login user id are sent.
     */
    private void doLogin(LoginUserInfo loginUserInfo) {
        onLoginListener.setData(loginUserInfo);
        LoginApi loginApi = new LoginApi(onLoginListener,UserCenterActivity.this);
        loginApi.setPlatform(loginUserInfo.getPlatform());
        loginApi.setLoginUserId(loginUserInfo.getLoginUserId());
        HttpManager.getInstance().doHttpDeal(loginApi);
    }

    /**
     * Reads the Bundle built in doBind. When replace is 1, the local nickname, avatar and sex are
     * overwritten with the platform profile; sex "1" becomes 1. The new platform entry is then
     * added and saved, so the label flips to unbind.
     */
    HttpOnNextListener<Object> onBindListener = new HttpOnNextListener<Object>() {
        @Override
        public void onNext(Object o) {
            TopNewsApplication.showToast("绑定成功");
            UserEntity user = UserManager.getUser();
            Bundle data = (Bundle) getData();
            LoginUserInfo loginUserInfo = (LoginUserInfo) data.getSerializable("loginUserInfo");
            int replace = data.getInt("replace");
            if (replace == 1) {
                user.setNickname(loginUserInfo.getNickname());
                user.setPic(loginUserInfo.getPic());
                user.setSex(Integer.parseInt(loginUserInfo.getSex()));
            }
            //更新三方信息
            UserEntity.PlatformBean platformBean = new UserEntity.PlatformBean();
            platformBean.setUid(user.getUid());
            platformBean.setPlatformid(loginUserInfo.getLoginUserId());
            platformBean.setPlatform(loginUserInfo.getPlatform());
            user.addPlatformInfo(platformBean);

            UserManager.saveUser(UserCenterActivity.this, user);
            refreshUIByUserinfo();
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            TopNewsApplication.showToast(e.getMessage());
            // Refreshing on failure resets the labels from the unchanged stored user.
            refreshUIByUserinfo();
        }
    };

    /**
     * 绑定
     */
    private void doBind(final LoginUserInfo loginUserInfo) {
        // replace becomes 1 only when no QQ or WeChat account is bound yet, the nickname is empty
        // or still the system-assigned default prefix, and the avatar is empty or the bare upload
        // path. For example, a fresh account binding QQ for the first time gets the QQ name and
        // picture. setSaveUinfo passes the same flag to the server so both sides agree.
        UserEntity user = UserManager.getUser();
        int replace = 0;
        if (user.getQQInfo() == null && user.getWXInfo() == null && (TextUtils.isEmpty(user.getNickname()) || user.getNickname().startsWith("海滨快讯网友")) && ((TextUtils.isEmpty(user.getPic()) || user.getPic().equals("http://api.example/top/file/Uploads/")))) {
            //说明用户昵称是系统给的，没有改过
            replace = 1;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("replace", replace);
        bundle.putSerializable("loginUserInfo", loginUserInfo);
        onBindListener.setData(bundle);
        BindPlatformApi bindPlatformApi = new BindPlatformApi(onBindListener,this);
        bindPlatformApi.setUid(UserManager.getUser().getUid());
        // The platform profile is sent as JSON built by Gson from LoginUserInfo.
        bindPlatformApi.setLoginUserInfo(new Gson().toJson(loginUserInfo));
        bindPlatformApi.setSaveUinfo(replace);
        bindPlatformApi.setShowProgress(true);
        bindPlatformApi.setCache(false);
        HttpManager.getInstance().doHttpDeal(bindPlatformApi);
    }

    /**
     * 解绑
     */
    HttpOnNextListener<Object> onUnBindListener = new HttpOnNextListener<Object>() {
        // The platform id stored by doUnBind picks which entry to remove from the local user
        // before saving and refreshing.
        @Override
        public void onNext(Object o) {
            TopNewsApplication.showToast("解绑成功");
            UserEntity user = UserManager.getUser();
            String platformId = (String) getData();
            user.removePlatformInfo(platformId);
            UserManager.saveUser(UserCenterActivity.this, user);
            refreshUIByUserinfo();

        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            TopNewsApplication.showToast(e.getMessage());
            refreshUIByUserinfo();
        }
    };

    /**
     * Stores the platform id for the listener, then sends the uid, platform name and platform id
     * of the entry being unbound.
     */
    private void doUnBind(UserEntity.PlatformBean platformBean) {
        onUnBindListener.setData(platformBean.getPlatformid());
        UnBindPlatformApi unBindPlatformApi = new UnBindPlatformApi(onUnBindListener,this);
        unBindPlatformApi.setUid(UserManager.getUser().getUid());
        unBindPlatformApi.setPlatform(platformBean.getPlatform());
        unBindPlatformApi.setPlatformid(platformBean.getPlatformid());
        unBindPlatformApi.setShowProgress(true);
        unBindPlatformApi.setCache(false);
        HttpManager.getInstance().doHttpDeal(unBindPlatformApi);
    }


    private void enterRegistActivity(LoginUserInfo loginUserInfo) {
        Intent intent = new Intent(UserCenterActivity.this, RegistActivity.class);
        // The profile must be serializable to go into the intent; doBind also stores it with
        // putSerializable.
        intent.putExtra("userlogininfo", loginUserInfo);
        startActivity(intent);
    }

    /**
     * Opens ShareSDK's one-key share sheet with a fixed title, text and links, and a logo URL from
     * a string resource.
     */
    private void dealShare() {
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle("海滨快讯");
        oks.setTitleUrl("http://app.example");
        oks.setText("烟台本地新闻、政务、服务、互动");
        oks.setImageUrl(getResources().getString(R.string.logo_url));
        oks.setUrl("http://app.example");
        oks.setSite("海滨快讯");
        oks.setSiteUrl("http://app.example");
        // 启动分享GUI
        oks.show(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from the profile screen (request 100) with result code 1 triggers a
        // refresh; other results keep the header as is.
        if (requestCode==100){
            if (resultCode==1){
                refreshUIByUserinfo();
            }
        }
    }
}
