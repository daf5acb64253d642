/*
 * Unit conversions and screen size, all read through the application instance so callers need no
 * context. Conversions round by adding 0.5 before the int cast. Sizes come from a fresh
 * DisplayMetrics filled on each call.
 */
package com.talratix.utils;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.talratix.app.TopNewsApplication;

/**
 * Pixel conversions and screen size from the application context. The screen size is the full
 * display, the same reference KeyboardChangeListener measures the keyboard against.
 */
public class DisplayUtil {

    public static int dip2px(float dpValue) {
        float scale = TopNewsApplication.getInstance().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int sp2px(float spValue) {
        float scale = TopNewsApplication.getInstance().getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * scale + 0.5f);
    }

    public static int getScreenWidth() {
        return getRealMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getRealMetrics().heightPixels;
    }

    private static DisplayMetrics getRealMetrics() {
        WindowManager windowManager = (WindowManager) TopNewsApplication.getInstance().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        // getRealMetrics is available from API 17 and includes the system bars. Older versions
        // fall back to getMetrics, which reports the area without them.
        if (Build.VERSION.SDK_INT >= 17) {
            windowManager.getDefaultDisplay().getRealMetrics(metrics);
        } else {
            windowManager.getDefaultDisplay().getMetrics(metrics);
        }
        return metrics;
    }
}
