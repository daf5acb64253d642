package com.brivono.facelib.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Runs work on the main thread: at once when already there, otherwise posted to it.
 */
public class UiThreadHelper {

	public static UiThreadHelper instance = new UiThreadHelper();

	public void runOnUiThread(Context context, Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			new Handler(Looper.getMainLooper()).post(runnable);
		}
	}
}
