/*
 * Loads an image file from the app's assets into a BitmapDrawable, reaching the running
 * Application by reflection because no Context is passed in.
 */
package com.brivono.ocrlib.util;

import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * 按文件名从应用的 assets 加载图片（SDK 不带 res）
 */
public class DrawableLoader {

    /**
     * Shared instance; the loader keeps no state of its own.
     */
    public static DrawableLoader loader = new DrawableLoader();

    public Drawable load(String fileName) {
        try {
            // 没有传入 Context，取当前运行的 Application
            Application app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            InputStream in = app.getAssets().open(fileName);
            try {
                return new BitmapDrawable(app.getResources(), in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
        // A missing asset or a failed reflective lookup is printed and ends here, so callers must
        // handle a null Drawable.
        return null;
    }
}
