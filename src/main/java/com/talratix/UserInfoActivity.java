/*
 * Shows the signed-in user's profile, read from the "userinfo" shared preferences, and lets the
 * user change the avatar, bound phone number or password, or log out; it also lists up to four
 * tasks fetched from the server. Each change starts in a dialog that checks input locally, then
 * calls HttpService with a handler whose handlerResponse reads the "status" field of the JSON
 * reply. A phone change takes two requests in order: checkVerifyCode, then setMobileService, which
 * runs only if the code was accepted. An avatar change goes from the chooser to the camera or
 * gallery, then through onActivityResult to uploadUpic.
 */
package com.talratix;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.ContextThemeWrapper;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talratix.entity.Task;
import com.talratix.entity.UserInfo;
import com.talratix.frameActivity.JDActivity;
import com.talratix.http.HttpService;
import com.talratix.http.HttpServiceHandler;
import com.talratix.util.FileUtil;
import com.talratix.util.FormCheck;
import com.talratix.util.JSONParseUtil;
import com.talratix.widget.ClipCircleImageView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息界面
 */
public class UserInfoActivity extends JDActivity {
    /**
     * Set to this activity in onCreate before getUserinfo runs. It is the context for every toast,
     * dialog, preference read and HTTP handler in the class.
     */
    Context mContext;
    ImageView back_btn;                    // 返回按钮
    ClipCircleImageView head_img;        //用户头像
    TextView userinfo_head_text;        //用户昵称

    TextView uinfo_tel_tv;                //手机号
    ImageView uinfo_tel_change_imgv;    //更改手机
    TextView uinfo_pwd_tv;                //密码
    ImageView uinfo_pwd_change_imgv;    //更改密码
    ListView mission_list;                // 任务列表
    Button uinfo_quitlogin_btn;            // 退出登录
    /**
     * Countdown label of the most recently opened change-phone dialog. It is a field so
     * getVerifyCodeHandler can rewrite its text each second, and alert_changetel replaces it each
     * time it inflates a new dialog.
     */
    TextView changetel_verify_tv;

    /**
     * Built by getUserinfo from saved preferences. Phone and avatar changes then update it in
     * place and write it back through LoginActivity.saveUserInfo.
     */
    UserInfo userinfo;
    /**
     * Request codes passed to startActivityForResult so onActivityResult can tell a crop or
     * gallery result from a raw camera shot. Both the camera path and the gallery path finish with
     * a result under this code.
     */
    private static final int PHOTO_PICKED_WITH_DATA = 3021;
    private static final int CAMERA_WITH_DATA = 3023;

    /**
     * Filled by the getTasks response and read directly by MyTaskAdapter. Entries are only ever
     * appended, never cleared.
     */
    ArrayList<Task> tasks = new ArrayList<Task>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.userinfo);

        // Must come before getUserinfo, which reads preferences through mContext.
        mContext = this;

        //获取用户信息
        getUserinfo();

        //返回按钮
        back_btn = (ImageView) findViewById(R.id.uinfo_back);
        back_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });

        //用户头像
        head_img = (ClipCircleImageView) findViewById(R.id.menu_right_head_img);
        // getUserinfo defaults the avatar URL to an empty string, so equals never sees null from
        // there. An empty value leaves the image the layout declares.
        if (userinfo != null) {
            if (!userinfo.getAvataurl().equals("")) {
                head_img.setImageDrawable(userinfo.getAvataurl(), null, 0, 1);
            }
        }
        head_img.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Opens the camera/gallery chooser; the chosen image comes back through
                // onActivityResult.
                doPickPhotoAction();
            }
        });

        //用户昵称
        userinfo_head_text = (TextView) findViewById(R.id.userinfo_head_text);
        userinfo_head_text.setText(userinfo.getUsername());

        //手机号
        uinfo_tel_tv = (TextView) findViewById(R.id.uinfo_tel_tv);
        uinfo_tel_tv.setText(userinfo.getMobile());

        //更改手机
        uinfo_tel_change_imgv = (ImageView) findViewById(R.id.uinfo_tel_change_imgv);
        uinfo_tel_change_imgv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Starts the phone change: a code is requested and typed in this dialog, then
                // checked on the server, and only after that is the new number saved.
                alert_changetel();
            }
        });

        //密码文本
        uinfo_pwd_tv = (TextView) findViewById(R.id.uinfo_pwd_tv);
        //更改密码
        uinfo_pwd_change_imgv = (ImageView) findViewById(R.id.uinfo_pwd_change_imgv);
        uinfo_pwd_change_imgv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                alert_changepwd();
            }
        });

        // Looked up before getTasksService runs, because that request's handler sets the adapter
        // on this view.
        mission_list = (ListView) findViewById(R.id.uinfo_list);

        //退出登录
        uinfo_quitlogin_btn = (Button) findViewById(R.id.uinfo_quitlogin_btn);
        uinfo_quitlogin_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                quitLogin();
            }
        });

        getTasksService();
    }

    //获取任务
    private void getTasksService() {
        String serviceUrl = getString(R.string.getTasks);
        Map<String, String> paramMap = new HashMap<String, String>();
        HttpService.getInstance().callService(serviceUrl, paramMap,
                new HttpServiceHandler() {

                    @Override
                    protected void init() {
                        this.setContext(mContext);
                    }

                    @Override
                    protected boolean handlerResponse(String jsonStr) {
                        // Stays empty if the body is not valid JSON, which sends it to the
                        // non-success branch below.
                        String status = "";
                        try {
                            JSONObject appObject = new JSONObject(jsonStr);
                            status = JSONParseUtil.getJsonValue(appObject,
                                    "status");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (status.equals("success")) {
                            // The body is parsed a second time with Gson's tree API so that Gson
                            // can map each element of the "data" array onto a Task.
                            JsonArray jsonArray = new JsonParser().parse(
                                    jsonStr).getAsJsonObject().getAsJsonArray(
                                    "data");
                            for (int i = 0; i < jsonArray.size(); i++) {
                                JsonObject object = (JsonObject) jsonArray
                                        .get(i);
                                Task t = new Gson().fromJson(object, Task.class);
                                tasks.add(t);
                            }

                            // The adapter is created after all rows are added and reads tasks
                            // directly, so it shows whatever the list holds.
                            mission_list
                                    .setAdapter(new MyTaskAdapter(mContext));
                            return true;
                        } else {
                            // Any other status leaves the list without an adapter and shows no
                            // message.
                            return true;
                        }
                    }

                    @Override
                    public void onHttpServiceError(Exception e) {
                        super.onHttpServiceError(e);
                        Toast.makeText(mContext, "网络连接失败！", Toast.LENGTH_LONG)
                                .show();
                    }
                }, 10);
    }

    //获取用户信息
    private void getUserinfo() {
        // Mode 0 is Context.MODE_PRIVATE. uid, username and mobile default to null so their
        // absence can be detected below. avatarurl defaults to an empty string, which onCreate
        // compares against.
        SharedPreferences sp = mContext.getSharedPreferences("userinfo", 0);// 读取本地用户信息
        userinfo = new UserInfo();
        userinfo.setUid(sp.getString("uid", null));
        userinfo.setUsername(sp.getString("username", null));
        userinfo.setMobile(sp.getString("mobile", null));
        userinfo.setAvataurl(sp.getString("avatarurl", ""));
        // If any one of the three is missing, there is no usable login: a toast is shown,
        // LoginActivity is started and this activity finishes.
        if ((userinfo.getUid() == null) || (userinfo.getUsername() == null)
                || (userinfo.getMobile() == null)) {
            Toast.makeText(mContext, "登录失效，请重新登录", Toast.LENGTH_LONG).show();
            Intent i = new Intent(mContext, LoginActivity.class);
            startActivity(i);
            finish();
        }
    }

    //退出登录
    private void quitLogin() {
        // Asks for confirmation first. Only the positive button logs out; cancel just closes the
        // dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(
                mContext);
        builder.setMessage("确定要退出登录吗？");
        builder.setPositiveButton("确定",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // commit writes synchronously, so the saved user data is cleared before
                        // the application-wide copy and MainMenuActivity's copy are nulled.
                        // MainMenuActivity.instance must be non-null here, since its field is set
                        // and refreshUserInfo is called on it.
                        SharedPreferences sp = mContext
                                .getSharedPreferences(
                                        "userinfo", 0);
                        SharedPreferences.Editor editor = sp.edit();
                        editor.clear().commit();
                        TalraTixApplication.userinfo = null;

                        MainMenuActivity.instance.userinfo = null;
                        MainMenuActivity.instance
                                .refreshUserInfo();
                        finish();
                    }
                });

        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    //修改密码
    private void changePwd(String newpwd, String oldpwd) {

        // The progress dialog is shown before the request and dismissed on both the response path
        // and the network-error path, so every outcome closes it.
        final ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setMessage("正在请求服务器修改密码");
        dialog.show();

        // 请求服务器修改密码
        String serviceUrl = getString(R.string.changePwd);
        Map<String, String> paramMap = new HashMap<String, String>();
        // The server identifies the account by username for this call, not by uid.
        paramMap.put("oldpassword", oldpwd);
        paramMap.put("newpassword", newpwd);
        paramMap.put("username", userinfo.getUsername());
        HttpService.getInstance().callService(serviceUrl, paramMap,
                new HttpServiceHandler() {

                    @Override
                    protected void init() {
                        this.setContext(mContext);
                    }

                    @Override
                    protected boolean handlerResponse(String jsonStr) {
                        // Three outcomes: "success", "wrongoldpass" for a rejected current
                        // password, and anything else, including an unparsable body, which gets
                        // the generic retry message.
                        String status = "";
                        try {
                            JSONObject appObject = new JSONObject(jsonStr);
                            status = JSONParseUtil.getJsonValue(appObject,
                                    "status");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (status.equals("success")) {
                            Toast.makeText(mContext, "密码修改成功！",
                                    Toast.LENGTH_LONG).show();
                        } else if (status.equals("wrongoldpass")) {
                            Toast.makeText(mContext, "旧密码输入错误！",
                                    Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, "修改密码失败！请重试！", Toast.LENGTH_LONG)
                                    .show();
                        }

                        dialog.dismiss();
                        return true;
                    }

                    @Override
                    public void onHttpServiceError(Exception e) {
                        super.onHttpServiceError(e);
                        dialog.dismiss();
                        Toast.makeText(mContext, "网络连接失败！", Toast.LENGTH_LONG)
                                .show();
                    }
                }, 10);
    }

    //修改绑定手机
    private void setMobileService(final String mobile) {

        // Called only from checkVerifyCode after the server accepted the code for this same
        // number.
        final ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setMessage("正在请求服务器修改手机号");
        dialog.show();

        // 请求服务器修改手机号
        String serviceUrl = getString(R.string.setMobile);
        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("mobile", mobile);
        // Unlike changePwd, this request identifies the user by uid.
        paramMap.put("uid", userinfo.getUid());
        HttpService.getInstance().callService(serviceUrl, paramMap,
                new HttpServiceHandler() {

                    @Override
                    protected void init() {
                        this.setContext(mContext);
                    }

                    @Override
                    protected boolean handlerResponse(String jsonStr) {
                        String status = "";
                        try {
                            JSONObject appObject = new JSONObject(jsonStr);
                            status = JSONParseUtil.getJsonValue(appObject,
                                    "status");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // On success the in-memory userinfo, the saved preferences and the
                        // on-screen number are updated in that order, so the screen shows what was
                        // saved.
                        if (status.equals("success")) {
                            userinfo.setMobile(mobile);
                            LoginActivity.saveUserInfo(mContext, userinfo);
                            uinfo_tel_tv.setText(userinfo.getMobile());
                            Toast.makeText(mContext, "手机号修改成功！",
                                    Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(mContext, "修改手机号失败！请重试！",
                                    Toast.LENGTH_LONG).show();
                        }

                        dialog.dismiss();
                        return true;
                    }

                    @Override
                    public void onHttpServiceError(Exception e) {
                        super.onHttpServiceError(e);
                        dialog.dismiss();
                        Toast.makeText(mContext, "网络连接失败！", Toast.LENGTH_LONG)
                                .show();
                    }
                }, 10);
    }

    //检测验证码
    private void checkVerifyCode(final String mobile, String code) {
        // An empty code is rejected locally and no request is sent.
        if (code.equals("")) {
            Toast.makeText(mContext, "请输入验证码！", Toast.LENGTH_LONG).show();
        } else {
            final ProgressDialog dialog = new ProgressDialog(mContext);
            dialog.setMessage("正在校验验证码..");
            dialog.show();

            // 请求服务器校验验证码
            String serviceUrl = getString(R.string.checkMsgcode);
            Map<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("mobile", mobile);
            paramMap.put("code", code);
            HttpService.getInstance().callService(serviceUrl, paramMap,
                    new HttpServiceHandler() {

                        @Override
                        protected void init() {
                            this.setContext(mContext);
                        }

                        @Override
                        protected boolean handlerResponse(String jsonStr) {
                            String status = "";
                            try {
                                JSONObject appObject = new JSONObject(jsonStr);
                                status = JSONParseUtil.getJsonValue(appObject,
                                        "status");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            // Success chains straight into setMobileService, which shows its own
                            // progress dialog. This dialog is dismissed just after that, so the
                            // two briefly overlap.
                            if (status.equals("success")) {
                                setMobileService(mobile);
                            } else if (status.equals("codeerror")) {
                                Toast.makeText(mContext, "验证码错误！",
                                        Toast.LENGTH_LONG).show();
                            } else if (status.equals("codeover")) {
                                Toast.makeText(mContext, "验证码已失效！",
                                        Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(mContext, "注册失败！请重试！",
                                        Toast.LENGTH_LONG).show();
                            }

                            dialog.dismiss();
                            return true;
                        }

                        @Override
                        public void onHttpServiceError(Exception e) {
                            super.onHttpServiceError(e);
                            dialog.dismiss();
                            Toast.makeText(mContext, "网络连接失败！",
                                    Toast.LENGTH_LONG).show();
                        }
                    }, 10);
        }
    }

    //修改手机
    private void alert_changetel() {

        WindowManager manager = getWindowManager();
        Display display = manager.getDefaultDisplay();
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated with no parent. Its views are looked up before the Dialog exists,
        // and it becomes the dialog window's content at the end.
        final View view = inflater.inflate(R.layout.uinfo_changetel, null);
        final EditText changetel_tel_edt = (EditText) view
                .findViewById(R.id.changetel_tel_edt);
        final EditText changetel_verify_edt = (EditText) view
                .findViewById(R.id.changetel_verify_edt);
        // Overwrites the field, so the countdown handler from now on writes into this dialog's
        // label.
        changetel_verify_tv = (TextView) view.findViewById(R.id.changetel_verify_tv);
        changetel_verify_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A code is requested only for a number FormCheck accepts, and only when the label
                // shows its idle text and no countdown message is queued. obtainMessage yields
                // what 0, which is what hasMessages(0) checks, so a countdown started from an
                // earlier dialog still blocks a new request.
                if (FormCheck.checkIsPhoneOrTel(changetel_tel_edt.getText()
                        .toString())) {
                    if (changetel_verify_tv.getText().toString()
                            .equals("获取验证码") && !getVerifyCodeHandler.hasMessages(0)) {
                        TelBindingActivity
                                .getVerifyCodeService(mContext, changetel_tel_edt
                                        .getText().toString());
                        Message message = getVerifyCodeHandler
                                .obtainMessage();
                        // The countdown starts at 60: the label reads 重试(60) now, and the handler
                        // lowers it once per second. After 60 seconds it shows 重试(0), and one
                        // second later the idle text returns.
                        message.arg1 = 60;
                        changetel_verify_tv.setText("重试(" + message.arg1
                                + ")");
                        getVerifyCodeHandler.sendMessageDelayed(message,
                                1000);
                    } else {
                        Toast.makeText(mContext, "请稍后重试", Toast.LENGTH_SHORT)
                                .show();
                    }
                } else {
                    Toast.makeText(mContext, "请输入正确的手机号！",
                            Toast.LENGTH_LONG).show();
                }
            }
        });
        // Created before the buttons are wired so their listeners can capture it and dismiss it.
        final Dialog dialog = new Dialog(mContext);
        Button ok = (Button) view.findViewById(R.id.changetel_ok_btn);
        ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Both fields must be non-empty before the code is checked. The dialog closes at
                // once, and the outcome arrives later as a toast from the request handlers.
                if (changetel_tel_edt.getText().toString().equals("")) {
                    Toast.makeText(mContext, "请先验证手机号！", Toast.LENGTH_LONG)
                            .show();
                } else if (changetel_verify_edt.getText().toString()
                        .equals("")) {
                    Toast.makeText(mContext, "请输入验证码！", Toast.LENGTH_LONG)
                            .show();
                } else {
                    checkVerifyCode(changetel_tel_edt.getText().toString(),
                            changetel_verify_edt.getText().toString());
                    dialog.dismiss();
                }
            }
        });

        Button cancel = (Button) view.findViewById(R.id.changetel_cancel_btn);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        // Only the two buttons close the dialog; taps outside it are ignored.
        dialog.setCanceledOnTouchOutside(false);

        // Dialog width is the display width in pixels minus 60; for example, a 1080-pixel-wide
        // display gives a 1020-pixel dialog.
        int width = display.getWidth() - 60;
        // Gravity, size, background and content are all set on the window of the already-shown
        // dialog. The background is transparent so only the inflated layout is visible.
        dialog.show();
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(width, LayoutParams.WRAP_CONTENT);
        dialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setContentView(view);
    }

    //修改密码
    private void alert_changepwd() {

        WindowManager manager = getWindowManager(); // 设置Dialog大小
        Display display = manager.getDefaultDisplay();

        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Same dialog pattern as alert_changetel: inflate the layout, wire the buttons, then show
        // and size the window.
        final View view = inflater.inflate(R.layout.uinfo_changepwd, null);

        final EditText currentpwd_edt = (EditText) view
                .findViewById(R.id.changepwd_currentpwd_edt);
        final EditText newpwd_edt = (EditText) view
                .findViewById(R.id.changepwd_newpwd_edt);
        final EditText newpwd_edt2 = (EditText) view
                .findViewById(R.id.changepwd_newpwd2_edt);

        final Dialog dialog = new Dialog(mContext);
        Button ok = (Button) view.findViewById(R.id.changepwd_ok_btn);
        ok.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Checks run in order and stop at the first failure: current password, new
                // password, confirmation, then whether the two new entries match. For example, new
                // "abc1" with confirmation "abc2" stops at the mismatch toast.
                if (currentpwd_edt.getText().toString().equals("")) {
                    Toast.makeText(mContext, "请输入当前密码", Toast.LENGTH_LONG).show();
                } else if (newpwd_edt.getText().toString().equals("")) {
                    Toast.makeText(mContext, "请输入新密码", Toast.LENGTH_LONG).show();
                } else if (newpwd_edt2.getText().toString().equals("")) {
                    Toast.makeText(mContext, "请确认新密码", Toast.LENGTH_LONG).show();
                } else if (!newpwd_edt.getText().toString()
                        .equals(newpwd_edt2.getText().toString())) {
                    Toast.makeText(mContext, "新密码输入不相符", Toast.LENGTH_LONG)
                            .show();
                } else {
                    // changePwd takes the new password first and the current one second.
                    changePwd(newpwd_edt.getText().toString(), currentpwd_edt
                            .getText().toString());
                    dialog.dismiss();
                }
            }
        });
        Button cancel = (Button) view.findViewById(R.id.changepwd_cancel_btn);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);

        int width = display.getWidth() - 60;
        dialog.show();
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setLayout(width, LayoutParams.WRAP_CONTENT);
        dialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().setContentView(view);
    }

    private void doPickPhotoAction() {
        // The Theme_Light wrapper gives the chooser and its list rows that theme, whatever the
        // activity's own theme is.
        Context dialogContext = new ContextThemeWrapper(mContext,
                android.R.style.Theme_Light);
        String cancel = "返回";
        String[] choices;
        choices = new String[2];
        choices[0] = "拍照";
        choices[1] = "从相册中选择";
        ListAdapter adapter = new ArrayAdapter<String>(dialogContext,
                android.R.layout.simple_list_item_1, choices);

        AlertDialog.Builder builder = new AlertDialog.Builder(dialogContext);
        builder.setTitle("请选择");
        // Passing -1 leaves no row pre-checked. A tap dismisses the chooser and then acts on the
        // row index: 0 for the camera, 1 for the gallery.
        builder.setSingleChoiceItems(adapter, -1,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        switch (which) {
                            case 0:
                                // The camera is offered only when external storage is mounted;
                                // otherwise a toast is shown and nothing is launched.
                                String status = Environment
                                        .getExternalStorageState();
                                if (status.equals(Environment.MEDIA_MOUNTED)) {
                                    doTakePhoto();
                                } else {
                                    Toast.makeText(mContext, "没有SD卡",
                                            Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case 1:
                                doPickPhotoFromGallery();
                                break;
                        }
                    }
                });

        builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    protected void doTakePhoto() {
        try {
            // No output URI is given, so the camera app returns only a small bitmap in the "data"
            // extra, which onActivityResult passes on to a crop step.
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(intent, CAMERA_WITH_DATA);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "找不到图片", Toast.LENGTH_LONG).show();
        }
    }

    protected void doPickPhotoFromGallery() {
        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
            intent.setType("image/*");
            // Requests a square 1:1 crop scaled to 150 by 150 and returned inline as "data". These
            // are the same settings onActivityResult gives the camera's crop step, so both paths
            // are handled by the same result case.
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 150);
            intent.putExtra("outputY", 150);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "找不到图片", Toast.LENGTH_LONG).show();
        }
    }

    // 上传图片
    private void uploadUpic(Bitmap bitmap) {
        // The name joins the uid, a fixed tag and the current time in milliseconds. For example,
        // uid 42 at 123456 ms gives 42_avataurl_123456.png, so successive uploads get distinct
        // file names.
        String filename = userinfo.getUid()
                + "_"
                + "avataurl"
                + "_"
                + System.currentTimeMillis()
                + ".png";
        // If saving fails, the user is told and no upload is made.
        try {
            FileUtil.savaBitmap(filename, bitmap);
        } catch (IOException e1) {
            e1.printStackTrace();
            Toast.makeText(mContext, "图片保存失败！", Toast.LENGTH_LONG).show();
            return;
        }

        // The full URL is built here from base_address plus the upload path.
        String url = getString(R.string.base_address)
                + getString(R.string.uploadUpic);

        Map<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("uid", userinfo.getUid());

        ArrayList<File> files = new ArrayList<File>();
        // This path is expected to match where FileUtil.savaBitmap wrote the file, that is,
        // getStorageDirectory() followed by the same file name.
        files.add(new File(FileUtil.getStorageDirectory() + File.separator
                + filename));

        HttpService.uploadImage(this, files, url, paramMap,
                new HttpServiceHandler(){

                    @Override
                    protected void init() {
                        this.setContext(mContext);
                    }

                    @Override
                    protected boolean handlerResponse(String jsonStr) {
                        try {
                            // On success the "data" field becomes the new avatar URL and is saved.
                            // Any other status, or a body that fails to parse, leaves the saved
                            // URL unchanged, even though the new bitmap is already on screen.
                            String status = JSONParseUtil.getJsonValue(new JSONObject(jsonStr), "status");
                            if ("success".equals(status)) {
                                userinfo.setAvataurl(JSONParseUtil.getJsonValue(
                                        new JSONObject(jsonStr), "data"));
                                LoginActivity.saveUserInfo(mContext, userinfo);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return true;
                    }

                    @Override
                    public void onHttpServiceError(Exception e) {
                        // A network failure shows no message. The new bitmap stays on screen and
                        // the saved URL is not changed.
                        super.onHttpServiceError(e);
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK, so a cancelled or failed pick falls through without touching
        // the avatar.
        if (resultCode == -1) {
            switch (requestCode) {
                case CAMERA_WITH_DATA:
                    // The raw camera bitmap goes to the system crop action with the same square
                    // 150 by 150 settings. Its result comes back under PHOTO_PICKED_WITH_DATA, so
                    // camera and gallery finish in the same case.
                    Bitmap bit = data.getParcelableExtra("data");
                    System.out.println("CAMERA_WITH_DATA: " + data);
                    Intent intent = new Intent("com.android.camera.action.CROP");
                    intent.putExtra("data", bit);
                    intent.setType("image/*");
                    intent.putExtra("crop", "true");
                    intent.putExtra("aspectX", 1);
                    intent.putExtra("aspectY", 1);
                    intent.putExtra("outputX", 150);
                    intent.putExtra("outputY", 150);
                    intent.putExtra("return-data", true);
                    try {
                        startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(this, "找不到图片", Toast.LENGTH_LONG).show();
                    }
                    break;
                case PHOTO_PICKED_WITH_DATA:
                    // A result with no "data" bitmap changes nothing. Otherwise the image is shown
                    // here and in MainMenuActivity's header before the upload starts, so the
                    // screen changes even if the upload later fails.
                    Bitmap photo = data.getParcelableExtra("data");
                    if (photo != null) {
                        head_img.setImageBitmap(photo);
                        MainMenuActivity.instance.menu_right_head_img
                                .setImageBitmap(photo);
                        uploadUpic(photo);
                    }
                    System.out.println(photo);
                    break;
                default:
                    break;
            }
        }
    }

    //获取验证码handler
    Handler getVerifyCodeHandler = new Handler(){
        // Each message carries the seconds left in arg1. While arg1 is above zero, it posts a new
        // message 1000 ms later with arg1 one lower and shows that number. For example, arg1 1
        // shows 重试(0) and queues 0, and handling 0 restores 获取验证码. The handler is created with the
        // activity, so these updates run on the thread that created the activity.
        @Override
        public void handleMessage(Message msg) {
            if (msg.arg1 > 0) {
                Message message = getVerifyCodeHandler.obtainMessage();// 刷新倒计时
                message.arg1 = msg.arg1 - 1;
                changetel_verify_tv.setText("重试(" + message.arg1 + ")");
                getVerifyCodeHandler.sendMessageDelayed(message, 1000);
            } else {
                changetel_verify_tv.setText("获取验证码");
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending countdown message so the handler stops rescheduling itself once the
        // activity is gone.
        getVerifyCodeHandler.removeCallbacksAndMessages(null);
    }

    //任务列表Adapter
    class MyTaskAdapter extends BaseAdapter {
        LayoutInflater inflater;

        public MyTaskAdapter(Context context) {
            // Keeps only the inflater; row data is read from the outer tasks list on every call.
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Shows at most four rows: 6 tasks give 4 rows, 2 give 2, and none gives an empty
            // list.
            return Math.min(4, tasks.size());
        }

        @Override
        public Object getItem(int arg0) {
            return tasks.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            // The row position doubles as the item id.
            return arg0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {
            ViewHolder viewHolder = null;
            // Only new rows are inflated and their TextViews stored in a ViewHolder tag; recycled
            // rows reuse that tag.
            if (convertView == null) {
                convertView = inflater.inflate(
                        R.layout.todaymission_listitem, null);
                viewHolder = new ViewHolder();
                viewHolder.name_tv = (TextView) convertView
                        .findViewById(R.id.mission_name_tv);
                viewHolder.score_tv = (TextView) convertView
                        .findViewById(R.id.mission_score_tv);
                viewHolder.complete_tv = (TextView) convertView
                        .findViewById(R.id.mission_complete_tv);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The score gets a plus sign and a 分 suffix; for example, score 5 shows +5分. For
            // positions 0 to 3 the server task name is replaced by a fixed label, and since
            // getCount caps the list at four rows, every row shown uses a fixed label.
            Task t = tasks.get(position);
            viewHolder.name_tv.setText(t.getTaskname());
            viewHolder.score_tv.setText("+" + t.getScore() + "分");
            switch (position) {
                case 0:
                    viewHolder.name_tv.setText("连续登陆");
                    break;
                case 1:
                    viewHolder.name_tv.setText("分享新闻");
                    break;
                case 2:
                    viewHolder.name_tv.setText("发表评论");
                    break;
                case 3:
                    viewHolder.name_tv.setText("发布爆料");
                    break;
                default:
                    break;
            }
            return convertView;
        }

        /**
         * Holds a row's views so getView does not repeat findViewById on recycled rows.
         */
        class ViewHolder {
            TextView name_tv;
            TextView score_tv;
            TextView complete_tv;
        }
    }

}
