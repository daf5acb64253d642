/*
 * Settings screen that shows the app version and a push on/off switch stored in the "push"
 * preferences, plus logout and entries for the privacy page, an update check and clearing caches.
 * Logout is confirmed in a dialog, then removes the QQ and Wechat authorizations, deletes the
 * stored user and posts a LoginEvent marked as logout. The update check sends the installed
 * versionCode. dealUpdate then skips a version the user chose to ignore or any pending update;
 * otherwise it compares the numbers to choose between an UpdateDialog and a toast.
 */
package com.talratix.ui.user.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.bumptech.glide.Glide;
import com.talratix.R;
import com.talratix.app.BaseActivity;
import com.talratix.app.TopNewsApplication;
import com.talratix.entities.UpdateEntity;
import com.talratix.events.LoginEvent;
import com.talratix.http.api.CheckUpdateApi;
import com.talratix.ui.user.datamanager.UserManager;
import com.talratix.widgets.UpdateDialog;
import com.kyleduo.switchbutton.SwitchButton;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.http.HttpManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.utils.CookieDbUtil;

import org.greenrobot.eventbus.EventBus;

public class SettingsActivity extends BaseActivity {

    @BindView(R.id.logoutbutton)
    TextView logoutbutton;
    @BindView(R.id.cache_pushswitch)
    SwitchButton cachePushswitch;
    @BindView(R.id.cache_update)
    TextView cacheUpdate;

    @BindView(R.id.cache_righttext)
    TextView cacheRighttext;

    SharedPreferences pushPreferences;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navTitleView.setText("设置");
        navRightButton.setVisibility(View.GONE);

        // Logout is enabled only while a user is stored.
        if (UserManager.getUser() != null) {
            logoutbutton.setEnabled(true);
        } else {
            logoutbutton.setEnabled(false);
        }

        PackageManager packageManager=getPackageManager();
        PackageInfo packageInfo=null;
        try{
            packageInfo=packageManager.getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // If the package lookup failed, the version label keeps its layout text.
        if (packageInfo!=null)
            cacheUpdate.setText("当前版本：V"+packageInfo.versionName);

        pushPreferences=getSharedPreferences("push",MODE_PRIVATE);
        // Push defaults to on when no value has been saved.
        cachePushswitch.setChecked(pushPreferences.getBoolean("push_on_off",true));
        cachePushswitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // commit writes synchronously, so the value is on disk when the listener returns.
                pushPreferences.edit().putBoolean("push_on_off",isChecked).commit();
            }
        });
    }

    @OnClick(R.id.logoutbutton)
    public void onLogoutClicked(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("注销");
        builder.setMessage("确定要注销当前用户？");
        builder.setPositiveButton("注销", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                //移除授权
                ShareSDK.getPlatform(QQ.NAME).removeAccount(true);
                ShareSDK.getPlatform(Wechat.NAME).removeAccount(true);
                UserManager.deleteUser();
                LoginEvent event = new LoginEvent();
                event.setLogout(true);
                // Marked as logout so subscribers can tell it apart from the plain LoginEvent that
                // RegistActivity posts.
                EventBus.getDefault().post(event);
                // Disabled right away, matching the state onCreate sets when no user is stored.
                logoutbutton.setEnabled(false);
                TopNewsApplication.showToast("注销成功");
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_settings;
    }

    @OnClick({R.id.check_privacy, R.id.check_update, R.id.clear_cache})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.check_privacy:
                Intent intent = new Intent(this, AboutUsActivity.class);
                intent.putExtra("title", "用户协议与隐私政策");
                startActivity(intent);
                break;
            case R.id.check_update:
                checkUpdate();
                break;
            case R.id.clear_cache:
                // The memory cache is cleared on the UI thread, while clearDiskCache runs on a new
                // thread because Glide requires it off the main thread.
                Glide.get(this).clearMemory();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(SettingsActivity.this).clearDiskCache();
                        // The toast is posted back to the UI thread once the disk cache is gone.
                        SettingsActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                TopNewsApplication.showToast("已清除所有缓存");
                            }
                        });
                    }
                }).start();
                // Cookies are deleted at once, without waiting for the disk-cache thread.
                CookieDbUtil.getInstance().deleteCookieAll();
                break;
        }
    }

    /**
    * 网络相关操作 Start
     */

    HttpOnNextListener<UpdateEntity> onCheckUpdateListener=new HttpOnNextListener<UpdateEntity>() {
        @Override
        public void onNext(UpdateEntity updateEntity) {
            dealUpdate(updateEntity);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
            TopNewsApplication.showToast(e.getMessage());
        }
    };

    public void checkUpdate(){
        CheckUpdateApi checkUpdateApi=new CheckUpdateApi(onCheckUpdateListener,this);
        checkUpdateApi.setCache(false);
        checkUpdateApi.setShowProgress(false);
        // Sends the installed versionCode as text, or "-1" if getVersion failed.
        checkUpdateApi.setVersion(String.valueOf(getVersion()));
        HttpManager.getInstance().doHttpDeal(checkUpdateApi);
    }

    /**
     * 网络相关操作 End
     */

    /**
     * 处理版本更新
     */
    private void dealUpdate(UpdateEntity updateEntity) {
        //检测是否要检测这个版本
        SharedPreferences preferences = getSharedPreferences("ignore", MODE_PRIVATE);
        // Returns silently when the server's version equals the one stored under ignore_version.
        if (preferences.getString("ignore_version", null) != null && preferences.getString("ignore_version", null).equals(updateEntity.getVersion())) {
            return;
        }

        SharedPreferences updatingpre = getSharedPreferences("updating", Context.MODE_PRIVATE);
        String versionStr = updatingpre.getString("updating", null);
        // Any stored value under updating, whatever it is, suppresses the check.
        if (versionStr != null) {
            return;
        }

        // The server version must be a decimal integer string to be compared with versionCode.
        int version = Integer.parseInt(updateEntity.getVersion());
        int versionCurrent = getVersion();

        // For example, with 12 installed, a server version of "13" opens the dialog, while "12" or
        // "11" shows the up-to-date toast.
        if (versionCurrent < version) {
            UpdateDialog updateDialog=new UpdateDialog(this,updateEntity);
            updateDialog.show();
        } else {
            TopNewsApplication.showToast("您正在使用最新版本");
        }
    }

    /**
     * 获取版本号
     */
    public int getVersion(){
        try {
            // Returns -1 if the lookup fails, which compares lower than any positive server
            // version.
            return getPackageManager().getPackageInfo(getPackageName(),0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }
}
