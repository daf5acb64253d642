/*
 * Hosts the app's main screen: a FragmentTabHost with one tab per MainTab value, and a toolbar
 * whose title follows the selected tab. onCreate first seeds default news channels if the database
 * has none. It then styles the toolbar from the system_config1 preferences written by the launch
 * screen, builds the tabs and shows EULAUpdateDialog on first run. Next it asks the server for an
 * update, refreshes the stored user and requests runtime permissions. Back must be pressed twice
 * within two seconds to leave.
 */
package com.talratix.ui.main.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.jaeger.library.StatusBarUtil;
import com.talratix.R;
import com.talratix.app.BaseActivity;
import com.talratix.entities.MainTab;
import com.talratix.entities.NewsChannelEntity;
import com.talratix.entities.UpdateEntity;
import com.talratix.entities.UserEntity;
import com.talratix.http.api.CheckUpdateApi;
import com.talratix.http.api.UserInfoApi;
import com.talratix.ui.news.datamanager.NewsChannelDBUtil;
import com.talratix.ui.user.activity.UserCenterActivity;
import com.talratix.ui.user.datamanager.UserManager;
import com.talratix.widgets.EULAUpdateDialog;
import com.talratix.widgets.UpdateDialog;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.http.HttpManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

import java.util.List;

public class MainActivity extends BaseActivity {


    FragmentTabHost tabhost;

    @BindView(R.id.tab_content)
    FrameLayout tabcontent;

    @BindView(R.id.realtabcontent)
    FrameLayout realtabcontent;

    @BindView(R.id.title_text)
    TextView titleTextView;

    @BindView(R.id.topic_image)
    ImageView topicImage;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Channels are seeded before initTabs adds the tab fragments.
        initNewsChannels();
        initToolBar();
        initTabs();
        checkEULAUpdate();
        checkUpdate();
        refreshUserInfo();

        checkPermissions();
    }

    private void checkEULAUpdate() {
        // The flag defaults to true, so a fresh install shows the dialog. It is cleared right
        // after show(), so the dialog appears once even if the user closes it without acting.
        boolean isFirst = SPUtils.getInstance(MODE_PRIVATE).getBoolean("first_eula", true);
        if(isFirst) {
            EULAUpdateDialog dialog = new EULAUpdateDialog(this);
            dialog.show();
            SPUtils.getInstance(MODE_PRIVATE).put("first_eula", false);
        }
    }

    private void initToolBar() {
        // The image header is used only when theme is dark (the default when unset) and topbg is
        // non-empty; otherwise the status bar gets the primary dark color. On a first launch with
        // no stored config, topbg is null, so the color branch is taken.
        if(getSharedPreferences("system_config1", MODE_PRIVATE).getString("theme", "dark")
                .equals("dark") && !TextUtils.isEmpty(getSharedPreferences("system_config1", MODE_PRIVATE).getString("topbg",null))){
            StatusBarUtil.setTranslucentForImageViewInFragment(this, 0, null);
            Glide.with(MainActivity.this).load(getSharedPreferences("system_config1", MODE_PRIVATE).getString("topbg",null)).into(topicImage);
        }else {
            StatusBarUtil.setColorNoTranslucent(this, getResources().getColor(R.color.colorPrimaryDark));
        }
        titleTextView.getPaint().setFakeBoldText(true);
        titleTextView.setText(R.string.app_name);
        // The left navigation button is hidden on this screen, and the right one opens the user
        // center.
        navLeftButton.setVisibility(View.GONE);
        navRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, UserCenterActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initTabs() {
        // setup must run before addTab; fragments for each tab are placed in the realtabcontent
        // container.
        tabhost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        // setShowDividers exists only from API 11, hence the check for levels above 10.
        if (Build.VERSION.SDK_INT > 10) {
            tabhost.getTabWidget().setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
        }
        // Tabs are added in enum declaration order, so each tab's index equals its constant's
        // ordinal, which is the index setCurrent receives.
        for (MainTab mainTab : MainTab.values()) {

            // The tab's string is its tag; getCurrentFragment looks the fragment up by that same
            // tag.
            TabHost.TabSpec tabSpec = tabhost.newTabSpec(getString(mainTab.getResName()));

            final View tabIndicator = getLayoutInflater().inflate(R.layout.tab_indicator, null);
            final TextView title = (TextView) tabIndicator.findViewById(R.id.tab_title);
            final ImageView icon = (ImageView) tabIndicator.findViewById(R.id.tab_icon);
            icon.setImageDrawable(getResources().getDrawable(mainTab.getResIcon()));

            title.setText(getString(mainTab.getResName()));
            tabSpec.setIndicator(tabIndicator);
            tabhost.addTab(tabSpec, mainTab.getClz(), null);
        }
        // Tab 0 is selected before the change listener is attached, so setCurrent is not called
        // for it; initToolBar has already set the app name as the title.
        tabhost.setCurrentTab(0);
        tabhost
                .setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                    public void onTabChanged(String tabId) {
                        int count = tabhost.getTabWidget().getTabCount();
                        // Only the current tab's indicator is marked selected, and the title is
                        // updated for that index alone.
                        for (int i = 0; i < count; i++) {
                            final View child = tabhost.getTabWidget().getChildAt(i);
                            if (i == tabhost.getCurrentTab()) {
                                child.setSelected(true);
                                setCurrent(i);
                            } else {
                                child.setSelected(false);
                            }
                        }
                        supportInvalidateOptionsMenu(); // 刷新 Menu
                    }
                });
    }

    /**
     * Maps a tab index to the toolbar title: index 0 uses the app name resource and 1 to 4 use
     * fixed strings. Any other index, such as a sixth tab, keeps the title shown before.
     */
    public void setCurrent(int current) {
        switch (current) {
            case 0:
                titleTextView.setText(R.string.app_name);
                break;
            case 1:
                titleTextView.setText("网上民声");
                break;
            case 2:
                titleTextView.setText("身边");
                break;
            case 3:
                titleTextView.setText("党务·政务");
                break;
            case 4:
                titleTextView.setText("服务");
                break;
        }
    }

    private void initNewsChannels() {
        List<NewsChannelEntity> entityList = NewsChannelDBUtil.getInstance().queryAllChannels();
        // Both a null result and an empty list trigger seeding the default channels.
        if(entityList == null || entityList.isEmpty()) {
            NewsChannelDBUtil.getInstance().initDefaultChannels();
        }
    }

    public FragmentTabHost getTabhost() {
        return tabhost;
    }

    private Fragment getCurrentFragment() {
        return getSupportFragmentManager().findFragmentByTag(tabhost.getCurrentTabTag());
    }

    private void refreshUserInfo() {
        // Only a stored user is refreshed; without one no request is sent.
        if(UserManager.getUser() != null) {
            UserInfoApi userInfoApi = new UserInfoApi(onUserInfoListener, this);
            userInfoApi.setUid(UserManager.getUser().getUid());
            userInfoApi.setCache(false);
            userInfoApi.setShowProgress(false);
            HttpManager.getInstance().doHttpDeal(userInfoApi);
        }
    }

    HttpOnNextListener<UserEntity> onUserInfoListener = new HttpOnNextListener<UserEntity>() {

        @Override
        public void onNext(UserEntity userEntity) {
            // Overwrites the stored user with the server's copy.
            UserManager.saveUser(MainActivity.this,userEntity);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
        }
    };

    public void checkUpdate() {
        CheckUpdateApi checkUpdateApi = new CheckUpdateApi(onCheckUpdateListener, this);
        checkUpdateApi.setCache(false);
        checkUpdateApi.setShowProgress(false);
        // Sends the installed versionCode as a string, or -1 if the package lookup failed.
        checkUpdateApi.setVersion(String.valueOf(getVersion()));
        HttpManager.getInstance().doHttpDeal(checkUpdateApi);
    }

    HttpOnNextListener<UpdateEntity> onCheckUpdateListener = new HttpOnNextListener<UpdateEntity>() {
        @Override
        public void onNext(UpdateEntity updateEntity) {
            dealUpdate(updateEntity);
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
        }
    };

    private void dealUpdate(UpdateEntity updateEntity) {
        SharedPreferences ignoreVersions = getSharedPreferences("ignore", MODE_PRIVATE);
        // An update whose version string equals the value saved under ignore_version is skipped.
        if(!(null == ignoreVersions.getString("ignore_version",null)) && ignoreVersions.getString("ignore_version",null).equals(updateEntity.getVersion())) {
            return;
        }
        SharedPreferences updatingState = getSharedPreferences("updating", MODE_PRIVATE);
        // Any non-null value under updating suppresses the dialog, whatever it holds.
        if(!(null == updatingState.getString("updating", null))){
            return;
        }
        // The server version is parsed as a decimal integer, and a non-numeric value throws here.
        // With installed versionCode 12, server version 13 shows the dialog, while 12 or lower
        // does nothing.
        int version = Integer.parseInt(updateEntity.getVersion());
        if (getVersion() < version) {
            UpdateDialog dialog = new UpdateDialog(this, updateEntity);
            dialog.show();
        }
    }


    /**
     * Returns -1 when the lookup fails, so dealUpdate treats any server version of 0 or more as
     * newer.
     */
    public int getVersion() {
        try {
            PackageManager manager = getPackageManager();
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    private void checkPermissions() {
        PermissionUtils.FullCallback callback = new PermissionUtils.FullCallback() {
            @Override
            public void onGranted(List<String> permissionsGranted) {

            }

            @Override
            public void onDenied(List<String> permissionsDeniedForever,
                                 List<String> permissionsDenied) {
                // Only permanent denials prompt the user. The system will no longer ask for those
                // permissions, so a non-cancelable dialog offers to open the app's settings page.
                if (!permissionsDeniedForever.isEmpty()) {
                    new AlertDialog.Builder(MainActivity.this)
                            .setTitle(android.R.string.dialog_alert_title)
                            .setMessage(R.string.permission_denied_forever_message)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    PermissionUtils.launchAppDetailsSettings();
                                }
                            })
                            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setCancelable(false)
                            .create()
                            .show();
                }
                // Both denied lists are logged whether or not the dialog was shown.
                LogUtils.d(permissionsDeniedForever, permissionsDenied);
            }
        };

        PermissionUtils.ThemeCallback themeCallback = new PermissionUtils.ThemeCallback() {
            @Override
            public void onActivityCreate(Activity activity) {
            }
        };

        // Asks for the storage, location and phone permission groups at runtime, and reports the
        // outcome through callback.
        PermissionUtils.permission("android.permission-group.STORAGE", "android.permission-group.LOCATION",
                "android.permission-group.PHONE")
                .callback(callback)
                .theme(themeCallback)
                .request();
    }

    /**
     * Starts at 0, so the first Back press always shows the toast.
     */
    long exitTime;

    @Override
    public void onBackPressed() {
        // Two presses within 2000 ms exit. For example, a press 1500 ms after the toast goes to
        // the default handler, while one at 2500 ms shows the toast again and restarts the window.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            Toast.makeText(this, "再点一次，退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            super.onBackPressed();
        }
    }
}
