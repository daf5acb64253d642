/*
 * Converts dp to pixels by the screen density, rounding to the nearest pixel: 10 dp at density 1.5
 * gives 15 px.
 */
package com.brivono.ocrlib.util;

import android.content.Context;

/**
 * 尺寸转换工具
 */
public class DensityUtil {

    // 负值照常换算（如提示框的偏移）
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
