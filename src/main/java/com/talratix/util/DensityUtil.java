/*
 * Screen-unit helpers. The dp conversions read the application's display metrics, while sp, screen
 * size and text width read the given context's. Each conversion rounds by adding 0.5 before the
 * int cast.
 */
package com.talratix.util;

import android.content.Context;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.talratix.TalraTixApplication;

/**
 * dp/px 换算与屏幕尺寸
 */
public class DensityUtil {

	private static DisplayMetrics metrics() {
		return TalraTixApplication.getInstance().getResources().getDisplayMetrics();
	}

	public static int dip2px(float dpValue) {
		// For example, with density 2.75, 10 dp gives 27.5 + 0.5 = 28.0, which becomes 28 px.
		return (int) (dpValue * metrics().density + 0.5f);
	}

	public static int px2dip(float pxValue) {
		return (int) (pxValue / metrics().density + 0.5f);
	}

	public static int sp2px(Context context, float spValue) {
		return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	public static int screenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int screenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int[] screenSize(Context context) {
		return new int[] { screenWidth(context), screenHeight(context) };
	}

	/**
	 * 文字按给定字号(sp)显示时的像素宽度
	 */
	public static int getTextWidth(Context context, String text, int textSize) {
		Paint paint = new Paint();
		// textSize is taken as sp and converted to px before measuring, so the result matches text
		// drawn at that sp size.
		paint.setTextSize(sp2px(context, textSize));
		return (int) paint.measureText(text);
	}

	/**
	 * 触点是否落在视图的屏幕区域内；视图为空时为 false
	 */
	public static boolean isTouchInView(MotionEvent ev, View v) {
		if (v == null)
			return false;
		int[] loc = new int[2];
		v.getLocationOnScreen(loc);
		float x = ev.getRawX(), y = ev.getRawY();
		// Raw event coordinates and getLocationOnScreen are both screen-based, so they can be
		// compared directly. Points on the view's edges count as inside.
		return x >= loc[0] && x <= loc[0] + v.getWidth() && y >= loc[1] && y <= loc[1] + v.getHeight();
	}
}
