/*
 * Handles sign-in for the app. Account login posts the username and password to a server endpoint
 * and branches on the reply's status field; on success the returned profile is saved to shared
 * preferences, a static application field and the main menu, and then the screen routes onward. A
 * forgotten password runs two chained requests: one looks up the mobile number bound to the
 * username, the other asks the server to reset the password for that number. The QQ and WeChat
 * buttons authorize through ShareSDK, whose listener callbacks become messages handled on the main
 * thread. One ProgressDialog is shared by the network flows, shown before a request and dismissed
 * from the HTTP callbacks.
 */
package com.talratix;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talratix.entity.UserInfo;
import com.talratix.frameActivity.JDActivity;
import com.talratix.http.HttpService;
import com.talratix.http.HttpServiceHandler;
import com.talratix.util.FormCheck;
import com.talratix.util.JSONParseUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends JDActivity {
    ImageView back_btn;
    Context mContext;

    EditText login_edt_username, login_edt_userpwd;
    Button register_btn, login_btn, qqlogin_btn, wxloginButton_btn;
    ProgressDialog dialog;

    /**
     * Message codes that link the ShareSDK listener to the handler below; each callback posts one
     * code and the handler switches on it.
     */
    private static final int MSG_AUTH_CANCEL = 2;
    private static final int MSG_AUTH_ERROR = 3;
    private static final int MSG_AUTH_COMPLETE = 4;

    /**
     * Assigned in onCreate, so it holds the most recently created login screen for code outside
     * this class.
     */
    public static Activity instance = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        mContext = this;
        instance = this;
        // A single dialog is reused by login, the mobile lookup and the reset, so changing its
        // message and dismissing it affects whichever flow is running.
        dialog = new ProgressDialog(mContext);
        back_btn = (ImageView) findViewById(R.id.login_back);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        login_edt_userpwd = (EditText) findViewById(R.id.login_edt_userpwd);
        login_edt_username = (EditText) findViewById(R.id.login_edt_username);
        login_forgetpwd_tv = (TextView) findViewById(R.id.login_forgetpwd_tv);

        login_forgetpwd_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgetPwd();
            }
        });
        login_btn = (Button) findViewById(R.id.login_btn);
        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
        register_btn = (Button) findViewById(R.id.register_btn);
        register_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(i);
            }
        });
        qqlogin_btn = (Button) findViewById(R.id.qqlogin_btn);
        qqlogin_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                qqlogin();
            }
        });
        wxloginButton_btn = (Button) findViewById(R.id.wxlogin_btn);
        wxloginButton_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                wxlogin();
            }
        });
    }

    /**
     * Declared after onCreate but assigned inside it, when the forgot-password link is wired up;
     * field order has no effect here.
     */
    TextView login_forgetpwd_tv;

    /**
     * Built during activity construction on the main thread, so handleMessage runs there, which
     * the toasts and later UI work need even when ShareSDK reports from another thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AUTH_CANCEL: {
                    Toast.makeText(mContext, "取消授权", Toast.LENGTH_SHORT).show();
                }
                break;
                case MSG_AUTH_ERROR: {
                    Toast.makeText(mContext, "授权失败", Toast.LENGTH_SHORT).show();
                }
                break;
                case MSG_AUTH_COMPLETE: {
                    Toast.makeText(mContext, "授权成功", Toast.LENGTH_SHORT).show();
                    // The message object is the two-element array built in onComplete: index 0 is
                    // the platform name and index 1 is the result map.
                    Object[] objs = (Object[]) msg.obj;
                    String platform = (String) objs[0];
                    // The platform is looked up twice, once with a context and once without; the
                    // user ID is read from this lookup and the icon and name from the second one.
                    Platform qqPlatform = ShareSDK.getPlatform(mContext, platform);
                    HashMap<String, Object> res = (HashMap<String, Object>) objs[1];
                    System.out.println(res.toString());
                    Platform p = ShareSDK.getPlatform(platform);
                    String imgurl = p.getDb().getUserIcon();
                    String username = p.getDb().getUserName();
                    String snsId = qqPlatform.getDb().getUserId();
                    System.out.println("userid: " + snsId);
                    System.out.println("imgurl: " + imgurl);
                    System.out.println("username: " + username);
                    checkSnsId(snsId, imgurl, username);
                }
                break;
            }
        }

    };

    private void checkSnsId(String snsId, String imgurl, String username) {

    }

    /**
     * Shared by the QQ and WeChat flows. Only user-info actions post a message; for any other
     * action an error is only printed and completion or cancel is ignored.
     */
    PlatformActionListener platformActionListener = new PlatformActionListener() {
        public void onError(Platform platform, int action, Throwable t) {
            if (action == Platform.ACTION_USER_INFOR) {
                handler.sendEmptyMessage(MSG_AUTH_ERROR);
            }
            t.printStackTrace();
        }

        public void onComplete(Platform platform, int action,
                               HashMap<String, Object> res) {
            if (action == Platform.ACTION_USER_INFOR) {
                Message msg = new Message();
                msg.what = MSG_AUTH_COMPLETE;
                // The platform's name is sent rather than the Platform object, and the handler
                // fetches the platform from ShareSDK again by that name.
                msg.obj = new Object[]{platform.getName(), res};
                handler.sendMessage(msg);
            }
        }

        public void onCancel(Platform platform, int action) {
            if (action == Platform.ACTION_USER_INFOR) {
                handler.sendEmptyMessage(MSG_AUTH_CANCEL);
            }
        }
    };

    /**
     * 微信登录
     */
    private void wxlogin() {
        // Unlike qqlogin, this starts authorization directly and does not check for an existing
        // valid session first.
        Platform wechat = ShareSDK.getPlatform(mContext, Wechat.NAME);
        wechat.setPlatformActionListener(platformActionListener);
        wechat.authorize();
    }

    private void qqlogin() {
        Platform qqPlatform = ShareSDK.getPlatform(mContext, QZone.NAME);
        qqPlatform.setPlatformActionListener(platformActionListener);
        System.out.println("devuser p uid:  " + qqPlatform.getDb().getUserId());
        // If QZone already holds a valid session with a non-null user ID, the method returns
        // without making any request or posting any message.
        if (qqPlatform.isValid()) {
            String userId = qqPlatform.getDb().getUserId();
            if (userId != null) {

                return;
            }
        }
        // Asks for the current account's profile, which reaches the listener as a user-info action
        // and so drives the completion path in the handler.
        qqPlatform.showUser(null);
    }

    private void forgetPwd() {
        // Only an exactly empty field is rejected, so a username of spaces goes on to the
        // confirmation dialog.
        if (login_edt_username.getText().toString().equals("")) {
            Toast.makeText(mContext, "请输入用户名/手机号/17路账号！", Toast.LENGTH_LONG).show();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            builder.setMessage("将发送系统随机生成的密码到您绑定的手机号，是否继续？");
            // The button in the negative slot carries the confirm label and starts the lookup; the
            // button in the positive slot only closes the dialog.
            builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getMobileByUsername();
                }
            });
            builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
    }

    /**
     * First step of the reset chain. The dialog stays visible when a valid number comes back,
     * because resetPwd dismisses it after the second reply.
     */
    private void getMobileByUsername() {
        dialog.setMessage("正在发送..");
        dialog.show();
        String serviceUrl = getString(R.string.getMobileByUsername);
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("username", login_edt_username.getText().toString());
        HttpService.getInstance().callService(serviceUrl, paramMap, new HttpServiceHandler() {
            @Override
            protected void init() {
                this.setContext(mContext);
            }

            @Override
            protected boolean handlerResponse(String jsonStr) {

                // Starts empty, so a reply that fails to parse as JSON falls through to the
                // not-found branch instead of calling equals on null.
                String status = "";
                try {
                    status = JSONParseUtil.getJsonValue(new JSONObject(jsonStr), "status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (status.equals("success")) {
                    String mobile = "";
                    try {
                        mobile = JSONParseUtil.getJsonValue(new JSONObject(jsonStr), "data");
                        System.out.println("mobile:" + mobile);
                        // Only a "data" value that passes the phone-or-telephone check goes to
                        // resetPwd; anything else shows the not-found toast and closes the dialog.
                        if (FormCheck.checkIsPhoneOrTel(mobile)) {
                            resetPwd(mobile);
                        } else {
                            Toast.makeText(mContext, "未找到相应用户信息，或该账号尚未绑定手机号！", Toast.LENGTH_LONG).show();
                            dialog.dismiss();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(mContext, "未找到相应用户信息，或该账号尚未绑定手机号！", Toast.LENGTH_LONG).show();
                    dialog.dismiss();
                }
                return true;
            }

            @Override
            public void onHttpServiceError(Exception error) {
                super.onHttpServiceError(error);
                dialog.dismiss();
            }
        }, 10);
    }

    /**
     * Second step of the reset chain. It closes the dialog left open by getMobileByUsername
     * whatever status the server returns.
     */
    private void resetPwd(String mobile) {
        String serviceUrl = getString(R.string.resetPwd);
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("mobile", mobile);
        HttpService.getInstance().callService(serviceUrl, paramMap, new HttpServiceHandler() {
            @Override
            protected void init() {
                this.setContext(mContext);
            }

            @Override
            protected boolean handlerResponse(String jsonStr) {

                String status = "";
                try {
                    status = JSONParseUtil.getJsonValue(new JSONObject(jsonStr), "status");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (status.equals("success")) {

                    Toast.makeText(mContext, "重置密码成功，新密码已发送到您的手机！", Toast.LENGTH_LONG).show();

                } else {
                    Toast.makeText(mContext, "重置密码失败，请重试！", Toast.LENGTH_LONG).show();
                }
                dialog.dismiss();
                return true;
            }

            @Override
            public void onHttpServiceError(Exception error) {
                super.onHttpServiceError(error);
                dialog.dismiss();
            }
        }, 10);
    }

    /**
     * Checks the username first and then the password; the first empty field shows a toast and no
     * request is sent.
     */
    private void login() {
        if (login_edt_username.getText().toString().equals("")) {
            Toast.makeText(mContext, "请输入用户名/手机号/17路账号！", Toast.LENGTH_LONG).show();
        } else if (login_edt_userpwd.getText().toString().equals("")) {
            Toast.makeText(mContext, "请输入密码！", Toast.LENGTH_LONG).show();
        } else {
            dialog.setMessage("正在登录..");
            dialog.show();
            String serviceUrl = getString(R.string.login);
            Map<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("password", login_edt_userpwd.getText().toString());
            paramMap.put("username", login_edt_username.getText().toString());
            HttpService.getInstance().callService(serviceUrl, paramMap, new HttpServiceHandler() {
                @Override
                protected void init() {
                    this.setContext(mContext);
                }

                @Override
                protected boolean handlerResponse(String jsonStr) {
                    String status = "";
                    try {
                        status = JSONParseUtil.getJsonValue(new JSONObject(jsonStr), "status");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    System.out.println("status: " + status);
                    // Statuses are handled in order: "loginok" succeeds, "loginokwithnophone"
                    // leads to number binding, "usernotexist" or "nouser" and "wrongpass" get
                    // their own messages, and anything else, including the empty value left by a
                    // parse failure, gets the generic failure toast.
                    if (status.equals("loginok")) {
                        Toast.makeText(mContext, "登录成功！", Toast.LENGTH_LONG).show();
                        JsonParser parse = new JsonParser();  //创建json解析器
                        // The profile is the "data" object of the reply, which Gson maps onto
                        // UserInfo.
                        JsonObject json = parse.parse(jsonStr).getAsJsonObject().getAsJsonObject("data");
                        Gson gson = new Gson();
                        UserInfo userinfo = gson.fromJson(json, UserInfo.class);
                        System.out.println("userinfo: " + userinfo);
                        // The profile is stored in three places in turn: shared preferences, the
                        // static application field, and the main menu instance, which is then told
                        // to refresh its display.
                        saveUserInfo(mContext, userinfo);
                        TalraTixApplication.userinfo = userinfo;
                        MainMenuActivity.instance.userinfo = userinfo;
                        MainMenuActivity.instance.refreshUserInfo();

                        // A true "finish" extra means the caller only wants the login screen
                        // closed so it returns there; otherwise the "class" extra chooses where to
                        // go next.
                        if (getIntent().getBooleanExtra("finish", false)) {
                            finish();
                        } else {

                            Class clazz = null;
                            try {
                                if (getIntent().getStringExtra("class") != null) {
                                    clazz = Class.forName(getIntent().getStringExtra("class"));
                                }
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }
                            if (clazz != null) {
                                System.out.println("devuser:  " + clazz.getName());
                            }
                            // The named class is launched only if it loads and is an Activity
                            // subclass. A missing extra, an unknown name (whose
                            // ClassNotFoundException is printed) or a class that isn't an activity
                            // all fall back to UserInfoActivity.
                            if (clazz != null && Activity.class.isAssignableFrom(clazz)) {
                                Intent i = new Intent(LoginActivity.this, clazz);
                                startActivity(i);

                            } else {
                                Intent i = new Intent(LoginActivity.this, UserInfoActivity.class);
                                startActivity(i);
                            }

                            // The login screen is finished after the next activity starts, so
                            // going back from there skips it.
                            finish();
                        }
                    } else {
                        // The typed username and password are passed to the binding screen as
                        // extras. The login screen is not finished on this path.
                        if (status.equals("loginokwithnophone")) {
                            Toast.makeText(mContext, "请关联手机号码！", Toast.LENGTH_LONG).show();
                            Intent i = new Intent(LoginActivity.this, TelBindingActivity.class);
                            i.putExtra("username", login_edt_username.getText().toString());
                            i.putExtra("pwd", login_edt_userpwd.getText().toString());
                            startActivity(i);
                        } else if (status.equals("usernotexist") || status.equals("nouser")) {
                            Toast.makeText(mContext, "用户名不存在！", Toast.LENGTH_LONG).show();
                        } else if (status.equals("wrongpass")) {
                            Toast.makeText(mContext, "密码错误！", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, "登录失败！", Toast.LENGTH_LONG).show();
                        }
                    }
                    // Runs after every status branch, so the progress dialog closes whatever the
                    // server answered.
                    dialog.dismiss();
                    return true;
                }

                @Override
                public void onHttpServiceError(Exception error) {
                    // The base handler runs first, then the dialog is closed and the generic
                    // failure toast is shown.
                    super.onHttpServiceError(error);
                    dialog.dismiss();
                    Toast.makeText(mContext, "登录失败！", Toast.LENGTH_LONG).show();
                }
            }, 10);

        }
    }

    /**
     * Static so that other screens can save a profile with their own context. It writes four
     * string keys to the private "userinfo" preferences file, and commit writes them synchronously
     * on the calling thread.
     */
    public static void saveUserInfo(Context context, UserInfo userinfo) {
        SharedPreferences sp = context.getSharedPreferences("userinfo", MODE_PRIVATE);  //获取SharedPreferences对象
        SharedPreferences.Editor editor = sp.edit();  //获取编辑器
        editor.putString("uid", userinfo.getUid());
        editor.putString("username", userinfo.getUsername());
        editor.putString("mobile", userinfo.getMobile());
        // The "avatarurl" key is filled from getAvataurl, so any code reading this key back must
        // use the same key name.
        editor.putString("avatarurl", userinfo.getAvataurl());
        editor.commit();
    }

}
