/*
 * Passes each log message straight to logcat with the caller's priority and tag; release has
 * nothing to free.
 */
package com.brivono.ocrlib.util;

import android.util.Log;

/**
 * 日志工具，写入 logcat
 */
public class AppLogger {

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }

    /**
     * 释放日志资源；logcat 无需释放
     */
    public static void release() {
    }
}
