/*
 * Shows a fullscreen splash screen that fetches an advertisement and the system settings, then
 * hands off to MainActivity. onCreate starts both requests and a two-second timer. If the ad
 * bitmap is on screen by then, the launcher image is hidden and the skip countdown starts;
 * otherwise MainActivity opens at once. The config response is written to the system_config1
 * preferences, which MainActivity reads for its toolbar. Tapping a loaded ad sets advClicked,
 * which keeps the countdown's finish handler from also opening MainActivity.
 */
package com.talratix.ui.main.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.talratix.R;
import com.talratix.entities.AdvEntity;
import com.talratix.entities.SystemConfigEntity;
import com.talratix.http.api.AdvApi;
import com.talratix.http.api.ConfigApi;
import com.talratix.ui.service.WebActivity;
import com.talratix.ui.user.activity.BaoxianAdvActivity;
import com.talratix.ui.user.activity.UserCenterActivity;
import com.talratix.ui.user.datamanager.UserManager;
import com.talratix.utils.DisplayUtil;
import com.talratix.widgets.CountDownView;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.http.HttpManager;
import com.wzgiceman.rxretrofitlibrary.retrofit_rx.listener.HttpOnNextListener;

public class LaunchActivity extends RxAppCompatActivity {

    Unbinder unbinder;

    @BindView(R.id.advImage)
    ImageView adv;

    @BindView(R.id.skip)
    CountDownView skip;

    @BindView(R.id.lancher)
    ImageView launcher;

    /**
     * Set only by the image target once the ad bitmap is shown; the two-second runnable reads it
     * to choose between showing the ad and leaving.
     */
    boolean advLoaded;

    boolean advClicked;

    /**
     * Last ad response. The image target and its click listener read its target id, so onNext
     * assigns it before the image load begins.
     */
    AdvEntity advEntity;

    SharedPreferences advPreference;

    SharedPreferences configPreferences;

    /**
     * Created on the main thread, so the delayed runnable runs there and can touch views;
     * onDestroy clears its queue.
     */
    Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_launch);
        // Binding must follow setContentView so the annotated views exist to be found.
        unbinder = ButterKnife.bind(this);
        // Set before the countdown can finish. onFinishCount checks it so a clicked ad does not
        // also open MainActivity.
        advClicked = false;

        skip.setCountDownTimerListener(new CountDownView.CountDownTimerListener() {
            @Override
            public void onStartCount() {

            }

            @Override
            public void onFinishCount() {
                if (!advClicked) {
                    Intent intent = new Intent(LaunchActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });

        advPreference = getSharedPreferences("adv", MODE_PRIVATE);
        advLoaded = false;
        AdvApi advApi = new AdvApi(onAdvListener, this);
        advApi.setShowProgress(false);
        advApi.setCache(false);
        advApi.setWidth(DisplayUtil.getScreenWidth());
        // The ad is requested at full screen width and four fifths of the height; on a 1080×1920
        // screen that is 1080×1536. Multiplying before dividing keeps the integer result exact.
        advApi.setHeight(DisplayUtil.getScreenHeight() * 4 / 5);
        HttpManager.getInstance().doHttpDeal(advApi);

        // This runnable runs once, so whatever advLoaded holds after two seconds decides the path;
        // the ad must be both fetched and decoded within that time.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(advLoaded) {
                    // The countdown's finish listener set above then opens MainActivity unless the
                    // ad was tapped.
                    launcher.setVisibility(View.GONE);
                    skip.start();
                }else {
                    Intent intent = new Intent(LaunchActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        },2000);

        // Same preference file name that MainActivity.initToolBar reads.
        configPreferences = getSharedPreferences("system_config1", MODE_PRIVATE);
        ConfigApi configApi = new ConfigApi(onGetConfigListener,this);
        configApi.setCache(false);
        configApi.setShowProgress(false);
        HttpManager.getInstance().doHttpDeal(configApi);
    }

    HttpOnNextListener<SystemConfigEntity> onGetConfigListener = new HttpOnNextListener<SystemConfigEntity>() {

        @Override
        public void onNext(SystemConfigEntity systemConfigEntity) {
            // Each value is committed separately and synchronously. theme and topbg are read by
            // MainActivity.initToolBar, so values that arrive after that has run take effect only
            // on a later launch.
            configPreferences.edit().putInt("showServices", systemConfigEntity.getShowServices()).commit();
            configPreferences.edit().putInt("showBaoxian", systemConfigEntity.getShowBaoxian()).commit();
            configPreferences.edit().putString("theme", systemConfigEntity.getTheme()).commit();
            configPreferences.edit().putString("topbg", systemConfigEntity.getTopbg()).commit();
        }
    };

    HttpOnNextListener<AdvEntity> onAdvListener = new HttpOnNextListener<AdvEntity>() {

        @Override
        public void onNext(AdvEntity advEntity) {
            // An empty path leaves advLoaded false, so the timer goes straight to MainActivity.
            LaunchActivity.this.advEntity = advEntity;
            if (!TextUtils.isEmpty(advEntity.getPath())) {
                // The path is relative and is appended to the image_url string resource.
                loadAdv(LaunchActivity.this.getString(R.string.image_url) + advEntity.getPath());
            }
        }

        @Override
        public void onError(Throwable e) {
            // Only delegates; a failed request leaves advLoaded false, so the timer opens
            // MainActivity.
            super.onError(e);
        }
    };

    private void loadAdv(String path) {
        // Glide hands the decoded bitmap to target on the main thread.
        Glide.with(this).asBitmap().load(path).into(target);
    }

    private SimpleTarget target = new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
            adv.setImageBitmap(resource);
            // Setting the flag here rather than in onNext means the ad counts as loaded only once
            // its bitmap is shown.
            advLoaded = true;
            // Without a target id the ad is shown but cannot be tapped.
            if(!TextUtils.isEmpty(advEntity.getTargetid())) {
                adv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The http prefix is tested first. A target id with neither prefix does
                        // nothing on tap, and the countdown runs on.
                        if(advEntity.getTargetid().startsWith("http")) {
                            advClicked = true;
                            Intent intent = new Intent();
                            intent.setClass(LaunchActivity.this, WebActivity.class);
                            intent.putExtra("url", advEntity.getTargetid());
                            intent.putExtra("title", "推广");
                            intent.putExtra("adv", true);
                            startActivity(intent);
                            finish();
                        }else if(advEntity.getTargetid().startsWith("app://weibao")) {
                            advClicked = true;
                            // A stored user with a uid goes to BaoxianAdvActivity, anyone else to
                            // UserCenterActivity. Both are stacked above MainActivity, so Back
                            // from either lands on the main screen.
                            if(UserManager.getUser() != null && UserManager.getUser().getUid() != null) {
                                Intent[] intents = new Intent[]{new Intent(LaunchActivity.this, MainActivity.class),
                                        new Intent(LaunchActivity.this, BaoxianAdvActivity.class)};
                                startActivities(intents);
                            }else {
                                Intent[] intents = new Intent[]{new Intent(LaunchActivity.this, MainActivity.class),
                                        new Intent(LaunchActivity.this, UserCenterActivity.class)};
                                startActivities(intents);
                            }
                            // Both ad branches finish the splash, so it cannot be returned to.
                            finish();
                        }
                    }
                });
            }
        }
    };

    @OnClick(R.id.build)
    public void onViewClicked() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        // Removes the pending two-second runnable so it cannot start MainActivity after this
        // activity is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
        unbinder.unbind();
    }

    /**
     * Back is ignored, so the splash is left only through the timer, the countdown, the build
     * button or an ad tap.
     */
    @Override
    public void onBackPressed() {
    }
}
