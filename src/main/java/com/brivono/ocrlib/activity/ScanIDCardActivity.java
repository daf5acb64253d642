/*
 * Adds a back button and flashlight toggle to the inherited ID card scanning screen, and decides
 * which detected card side ends the scan. onCreate and onResume each read the scanner's private
 * Camera by reflection for the flash calls. onCardDetected first pauses scanning. If the side
 * matches ScanSettings.mode, it finishes with the card and any requested JPEG images in the result
 * intent. Otherwise it shows a flip-the-card toast and resumes scanning.
 */
package com.brivono.ocrlib.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sensetime.card.Card;
import com.sensetime.card.CardScanner;
import com.sensetime.idcard.IDCard;
import com.sensetime.idcard.IDCardActivity;
import com.brivono.ocrlib.util.AppLogger;
import com.brivono.ocrlib.util.DensityUtil;
import com.brivono.ocrlib.util.DrawableLoader;
import com.brivono.ocrlib.impl.ScanSettings;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;

/**
 * 扫描身份证类，继承原有的扫描身份证的Activity，在增加闪光灯相关UI
 */
public class ScanIDCardActivity extends IDCardActivity {

    // 日志标签
    private String mTag = "ScanIDCardActivity";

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
        // Read right after super.onCreate, so a flash tap before the first resume can already
        // reach a camera if the scanner holds one; onResume reads it again.
        initCamera();
        FrameLayout containerLayout = (FrameLayout) getWindow().getDecorView();
        mScanBackView = new ImageView(mContext);
        mScanBackView.setImageDrawable(DrawableLoader.loader.load("scan_back.png"));
        // 50dp square with 20dp of top and left padding, leaving a 30dp by 30dp icon in the
        // lower-right of a larger tap target.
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
                // Ends the activity without setting a result.
                finish();
            }
        });
        mFlashlightView = new ImageView(mContext);
        mFlashlightView.setImageDrawable(DrawableLoader.loader.load("flashlight_off.png"));
        mFlashlightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag alone chooses on or off, so the toggle alternates even without a
                // camera.
                if (mFlashOn) {
                    turnOffFlash();
                } else {
                    turnOnFlash();
                }
            }
        });
        // A 40dp square centred at the bottom, raised by a bottom margin equal to its own size,
        // 40dp.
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
        // Read again after super.onResume(), so mCamera follows the scanner's current field value
        // on every return to the screen.
        initCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen always resets the flag and icon to off.
        turnOffFlash();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The destroy entry is logged before the logger is released.
        AppLogger.log(Log.INFO, mTag, "onDestroy");
        AppLogger.release();
    }


    /**
     * 识别到身份证时回调，面与扫描模式一致时返回结果，否则提示翻面并继续扫描。
     *
     * @param result        识别结果
     * @param cardImage     The picture of IDCard.
     * @param rectifiedCard The rectified picture of the IDCard.
     * @param faceImage     未使用
     */
    @Override
    public void onCardDetected(final Card result, Bitmap cardImage, Bitmap rectifiedCard,
                               Bitmap faceImage) {
        // 扫描模式：1 为正面，2 为反面
        if (ScanSettings.mode == 1) {
            // Scanning is paused before the side is checked. The finishing branch leaves it
            // paused, and only the wrong-side branch calls resumeScanning.
            pauseScanning();
            // The cast requires the base ID card activity to deliver IDCard results.
            IDCard idCard = (IDCard) result;
            IDCard.Side side = idCard.getSide();
            // In mode 1 only the front side ends the scan.
            if (side == IDCard.Side.FRONT) {
                AppLogger.log(Log.INFO, "IDCard", idCard.getFrontalInfo());
                Intent intent = new Intent();
                // Each image is attached only when the launching intent set its matching boolean
                // extra to true. A missing extra counts as false, and a null launching intent
                // skips both images.
                if (null != getIntent() &&
                        getIntent().getBooleanExtra("com.sensetime.card.image", false)) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    // JPEG quality comes from ScanSettings.quality, the same for both images. The
                    // bytes go back under the same key the caller used to request them.
                    cardImage.compress(Bitmap.CompressFormat.JPEG, ScanSettings.quality, baos);
                    intent.putExtra("com.sensetime.card.image", baos.toByteArray());
                    try {
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (null != getIntent() &&
                        getIntent().getBooleanExtra("com.sensetime.card.rectifiedImage", false)) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    rectifiedCard.compress(Bitmap.CompressFormat.JPEG, ScanSettings.quality, baos);
                    intent.putExtra("com.sensetime.card.rectifiedImage", baos.toByteArray());
                    try {
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The card object itself is put in the intent, so IDCard must be an
                // Intent-storable type. The caller receives result code 1 before the activity
                // finishes.
                intent.putExtra("com.sensetime.card.scanResult", idCard);
                setResult(1, intent);
                finish();
            } else if (side == IDCard.Side.BACK) {
                AppLogger.log(Log.INFO, "IDCard", idCard.getFrontalInfo());
                // Posted with runOnUiThread so the toast is shown on the UI thread, whichever
                // thread delivers this callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(getApplicationContext(),
                                // 请将身份证翻到正面
                                "\u8bf7\u5c06\u8eab\u4efd\u8bc1\u7ffb\u5230\u6b63\u9762",
                                Toast.LENGTH_SHORT);
                        // Centred, then shifted by a negative 200dp y offset, which moves a toast
                        // upward, so it appears above the middle of the screen.
                        toast.setGravity(Gravity.CENTER, 0,
                                DensityUtil.dpToPx(getApplicationContext(), -200.0f));
                        toast.show();
                    }
                });
                // Resumed at once, not after the toast ends, so further detections can arrive
                // while the message is still visible.
                resumeScanning();
            }
        } else if (ScanSettings.mode == 2) {
            // Mode 2 mirrors mode 1 with the sides swapped: a front side prompts a flip, and a
            // back side ends the scan. A mode other than 1 or 2 matches neither branch, so nothing
            // is paused or returned.
            pauseScanning();
            IDCard idCard = (IDCard) result;
            IDCard.Side side = idCard.getSide();
            if (side == IDCard.Side.FRONT) {
                AppLogger.log(Log.INFO, "IDCard", idCard.getFrontalInfo());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast toast = Toast.makeText(getApplicationContext(),
                                // 请将身份证翻到反面
                                "\u8bf7\u5c06\u8eab\u4efd\u8bc1\u7ffb\u5230\u53cd\u9762",
                                Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, 0,
                                DensityUtil.dpToPx(getApplicationContext(), -200.0f));
                        toast.show();
                    }
                });
                resumeScanning();
            } else if (side == IDCard.Side.BACK) {
                // Builds the result exactly as mode 1's front branch does, with the same per-image
                // opt-in extras, the same quality and result code 1.
                AppLogger.log(Log.INFO, "IDCard", idCard.getFrontalInfo());
                Intent intent = new Intent();
                if (null != getIntent() &&
                        getIntent().getBooleanExtra("com.sensetime.card.image", false)) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    cardImage.compress(Bitmap.CompressFormat.JPEG, ScanSettings.quality, baos);
                    intent.putExtra("com.sensetime.card.image", baos.toByteArray());
                    try {
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (null != getIntent() &&
                        getIntent().getBooleanExtra("com.sensetime.card.rectifiedImage", false)) {
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    rectifiedCard.compress(Bitmap.CompressFormat.JPEG, ScanSettings.quality, baos);
                    intent.putExtra("com.sensetime.card.rectifiedImage", baos.toByteArray());
                    try {
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                intent.putExtra("com.sensetime.card.scanResult", idCard);
                setResult(1, intent);
                finish();
            }
        }
    }

    /***
     * 初始化相机
     */
    private void initCamera() {
        // Reads the scanner's private mCamera field by reflection. On an access or argument error
        // the trace is printed and mCamera keeps its earlier value.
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
        // The flag and icon flip to on even when the camera is null or rejects torch mode; camera
        // errors are only printed.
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
        // The flag and icon are reset before the camera call, so the off state is recorded even if
        // setting FLASH_MODE_OFF throws.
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
