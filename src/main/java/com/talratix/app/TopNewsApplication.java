package com.talratix.app;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.blankj.utilcode.util.Utils;
import com.talratix.TalraTixApplication;

import java.io.File;

/**
 * Application of the main version. It extends the old TalraTixApplication, so both getInstance()
 * return this one live object; it must be the manifest's application class.
 */
public class TopNewsApplication extends TalraTixApplication {
    private static TopNewsApplication instance;
    /** The text shown by the event the main thread is handling now. */
    private static String toastText;

    /**
     * Null until onCreate has run.
     */
    public static TopNewsApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        // The parent sets its own instance at the end of its onCreate, so it runs first.
        super.onCreate();
        instance = this;
        Utils.init(this);
    }

    /** A text told twice in one event (by the request library and its caller) shows once. */
    public static void showToast(String text) {
        if (text == null || !text.equals(toastText)) {
            toastText = text;
            new Handler(Looper.getMainLooper()).post(() -> toastText = null);
            Toast.makeText(instance, text, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(int resId) {
        Toast.makeText(instance, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * Cache directory without a trailing separator. The external one is preferred because the
     * camera app writes into it; the internal one is used when there is no external storage.
     */
    public static String getCachePath() {
        File dir = instance.getExternalCacheDir();
        if (dir == null) {
            dir = instance.getCacheDir();
        }
        return dir.getAbsolutePath();
    }
}
