// Stands in for the BitmapFun sample's ImageFetcher: downloads images off the main thread, scales them down to about the given size, caches them in memory and sets them on ImageViews.
package com.example.android.bitmapfun.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class ImageFetcher {
    private final Context context;
    private final int imageSize;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Memory only, with a fixed 8 MB limit; the sample's ImageFetcher also keeps downloads in a
     * disk cache, which this stub does not.
     */
    private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /** The image each view should show now; a view reused for another row drops the older load. */
    private final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();
    private Drawable loadingImage;
    private boolean exitTasksEarly;

    public ImageFetcher(Context context, int imageSize) {
        this.context = context;
        this.imageSize = imageSize;
    }

    public void setLoadingImage(int resId) {
        loadingImage = context.getResources().getDrawable(resId);
    }

    /** While true, nothing new is downloaded. */
    public void setExitTasksEarly(boolean exitEarly) {
        exitTasksEarly = exitEarly;
    }

    public void loadImage(Object data, final ImageView imageView) {
        if (data == null) {
            return;
        }
        final String url = String.valueOf(data);
        Bitmap cached = cache.get(url);
        if (cached != null) {
            wanted.remove(imageView);
            imageView.setImageBitmap(cached);
            return;
        }
        imageView.setImageDrawable(loadingImage);
        wanted.put(imageView, url);
        if (exitTasksEarly) {
            return;
        }
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            cache.put(url, bitmap);
                        }
                        // A download that was already running is still shown here even if
                        // setExitTasksEarly(true) came in the meantime, as long as the view still
                        // wants that URL; the sample's worker drops results that arrive while
                        // tasks should exit early.
                        if (url.equals(wanted.get(imageView))) {
                            wanted.remove(imageView);
                            if (bitmap != null) {
                                imageView.setImageBitmap(bitmap);
                            }
                        }
                    }
                });
            }
        });
    }

    /** Decoded with the largest power-of-two reduction that keeps both sides at least imageSize; null on failure. */
    private Bitmap download(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                InputStream in = connection.getInputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                in.close();
            } finally {
                connection.disconnect();
            }
            byte[] bytes = out.toByteArray();
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= imageSize && options.outHeight / (sample * 2) >= imageSize) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        } catch (IOException e) {
            return null;
        }
    }
}
