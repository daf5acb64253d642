/*
 * Adds a back button and a flashlight toggle on top of the inherited bank card scanning screen.
 * onCreate places both image views over the window's decor view. onResume reads the scanner's
 * private Camera by reflection into mCamera. The toggle writes torch or off flash mode to that
 * camera, while mFlashOn and the button icon record the chosen state. onPause switches the flash
 * off, so the flag and icon are reset to off whenever the screen is left.
 */
package com.brivono.ocrlib.activity;

import android.content.Context;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sensetime.bankcard.BankCardActivity;
import com.sensetime.card.CardScanner;
import com.brivono.ocrlib.util.AppLogger;
import com.brivono.ocrlib.util.DensityUtil;
import com.brivono.ocrlib.util.DrawableLoader;

import java.lang.reflect.Field;

/**
 * 扫描银行卡，继承原有的扫描银行卡的Activity，在增加闪光灯相关UI
 */
public class ScanBankCardActivity extends BankCardActivity {

    // 日志标签
    private String mTag = "ScanBankCardActivity";

    // 上下文
    private Context mContext;

    // 返回按钮
    private ImageView mScanBackView;

    // 闪光灯按钮
    private ImageView mFlashlightView;

    // 相机
    private Camera mCamera = null;

    // 闪光灯是否亮着
    private boolean mFlashOn = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLogger.log(Log.INFO, mTag, "onCreate");
        super.onCreate(savedInstanceState);
        mContext = this;
        // The decor view is the parent so both buttons sit above whatever layout the base activity
        // sets up; the cast requires the decor view to be a FrameLayout.
        FrameLayout containerLayout = (FrameLayout) getWindow().getDecorView();
        mScanBackView = new ImageView(mContext);
        mScanBackView.setImageDrawable(DrawableLoader.loader.load("scan_back.png"));
        // The button is 50dp square with 20dp of padding on the top and left only, so the icon
        // fills the lower-right 30dp by 30dp while the whole 50dp square stays clickable.
        int size = DensityUtil.dpToPx(getApplicationContext(), 50.0f);
        int padding = DensityUtil.dpToPx(getApplicationContext(), 20.0f);
        mScanBackView.setPadding(padding, padding, 0, 0);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(size, size);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        containerLayout.addView(mScanBackView, layoutParams);
        mScanBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back only ends this activity; no result is set on this path.
                finish();
            }
        });
        mFlashlightView = new ImageView(mContext);
        mFlashlightView.setImageDrawable(DrawableLoader.loader.load("flashlight_off.png"));
        mFlashlightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored flag, not the camera, picks the direction, so the toggle still
                // alternates when no camera was obtained.
                if (mFlashOn) {
                    turnOffFlash();
                } else {
                    turnOnFlash();
                }
            }
        });
        // The flash button is a 40dp square centred at the bottom. Its bottom margin equals its
        // size, so it sits 40dp above the bottom edge.
        int flashSize = DensityUtil.dpToPx(getApplicationContext(), 40.0f);
        FrameLayout.LayoutParams flashLayoutParams =
                new FrameLayout.LayoutParams(flashSize, flashSize);
        flashLayoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        flashLayoutParams.bottomMargin = flashSize;
        containerLayout.addView(mFlashlightView, flashLayoutParams);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after super.onResume() on every resume, so mCamera is read again from the current
        // scanner each time instead of being kept from an earlier visit.
        initCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Resets the flag and icon to off on leaving, so a return to this screen starts in the
        // state the icon shows.
        turnOffFlash();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The destroy entry is logged before AppLogger.release() is called.
        AppLogger.log(Log.INFO, mTag, "onDestroy");
        AppLogger.release();
    }

    /***
     * 初始化相机
     */
    private void initCamera() {
        // Reads the scanner's private mCamera field by reflection. If the read throws an access or
        // argument error, the stack trace is printed and mCamera keeps its previous value.
        Field f = null;
        try {
            f = CardScanner.class.getDeclaredField("mCamera");
            f.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        try {
            mCamera = (Camera) f.get(getCardScanner());
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开闪光灯
     */
    private void turnOnFlash() {
        // The flag and icon change first and unconditionally. With a null camera only the button
        // changes, and a camera that rejects torch mode leaves mFlashOn true with just a printed
        // stack trace.
        mFlashOn = true;
        mFlashlightView.setImageDrawable(DrawableLoader.loader.load("flashlight_on.png"));
        if (null != mCamera) {
            try {
                // 捕获异常，不让应用crash
                Camera.Parameters parameters = mCamera.getParameters();
                parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                mCamera.setParameters(parameters);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 关闭闪光灯
     */
    private void turnOffFlash() {
        // State and icon go to off before the camera call, so they are reset even when setting
        // FLASH_MODE_OFF throws; any exception is only printed.
        mFlashOn = false;
        mFlashlightView.setImageDrawable(DrawableLoader.loader.load("flashlight_off.png"));
        try {
            // 捕获异常，不让应用crash
            Camera.Parameters parameters = mCamera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(parameters);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
