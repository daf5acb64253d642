/*
 * Downloads images over HTTP and caches them as files named by the MD5 of the URL. In loadBitmap,
 * a cached file on the main thread is returned at once. Otherwise a pool of three threads checks
 * the cache again, honours the no-images-on-mobile setting and downloads. The result is posted
 * back to the main thread. download writes the raw bytes to the cache path only after they decode,
 * and later lookups read them from there.
 */
package com.talratix.ImageService;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.talratix.TalraTixApplication;
import com.talratix.util.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片下载与本地缓存（缓存在 FileUtil.getStorageDirectory() 下，文件名为地址的 MD5）
 */
public class ImageService {

	/**
	 * The bitmap may be null, either because loading failed or because it was skipped with type 1.
	 */
	public interface ImageCallback {
		/**
		 * @param imageType 0 正常；1 因非 wifi 不加载图片设置而未加载（bitmap 为 null），以 force 1 可强制加载
		 */
		void imageLoad(ImageView imageView, Bitmap bitmap, int imageType);
	}

	private static ImageService instance;
	/**
	 * At most three loads run at once; further requests wait in the pool's queue.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public static synchronized ImageService getInstance() {
		if (instance == null)
			instance = new ImageService();
		return instance;
	}

	/**
	 * Any URL becomes 32 hex characters. %02x keeps a leading zero, so byte 0x0a gives "0a". If
	 * hashing fails, non-word characters other than dots become underscores.
	 */
	public String changeUrlToName(String url) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8")))
				sb.append(String.format("%02x", b));
			return sb.toString();
		} catch (Exception e) {
			return url.replaceAll("[^\\w.]", "_");
		}
	}

	public String changeToLocalName(String url) {
		return FileUtil.getStorageDirectory() + File.separator + changeUrlToName(url);
	}

	public boolean isLocalHasBitmap(String url) {
		return new File(changeToLocalName(url)).exists();
	}

	public Bitmap showCacheBitmap(String url) {
		if (!isLocalHasBitmap(url))
			return null;
		// decodeFile returns null when the cached file is not a decodable image.
		return BitmapFactory.decodeFile(changeToLocalName(url));
	}

	/**
	 * 异步加载：先取本地缓存，否则下载；回调在主线程。在主线程调用时，缓存中已有的图片当即回调
	 * （图集的回调会刷新适配器，适配器重建的视图由此直接拿到图片，不再重新加载）。
	 * force 为 0 时遵守"非 wifi 不加载图片"设置
	 */
	public void loadBitmap(final String url, final ImageView imageView, final boolean cache, final int force,
			final ImageCallback callback) {
		// Only on the main thread: the cache is read synchronously, and the callback runs before
		// loadBitmap returns.
		if (Looper.myLooper() == Looper.getMainLooper() && isLocalHasBitmap(url)) {
			callback.imageLoad(imageView, showCacheBitmap(url), 0);
			return;
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				// The cache is checked again on the pool, so calls from other threads also use it.
				Bitmap bitmap = showCacheBitmap(url);
				int type = 0;
				if (bitmap == null) {
					TalraTixApplication app = TalraTixApplication.getInstance();
					// The download is skipped only when force is 0, the network is mobile and the
					// setting disables images. Type 1 then tells the callback that it can retry
					// with force 1.
					if (force == 0 && app.getNetType() == ConnectivityManager.TYPE_MOBILE && app.disable3GLoadImage())
						type = 1;
					else
						bitmap = download(url, cache);
				}
				final Bitmap result = bitmap;
				final int imageType = type;
				// Posted to the main looper so the callback may touch the ImageView.
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						callback.imageLoad(imageView, result, imageType);
					}
				});
			}
		});
	}

	/**
	 * 在调用线程中下载（并缓存），然后回调
	 */
	public void loadBitmapFromNetwork(String url, ImageView imageView, boolean cache, ImageCallback callback) {
		// Blocks on the network in the calling thread, so it must not run on the main thread. The
		// type is always 0.
		callback.imageLoad(imageView, download(url, cache), 0);
	}

	/**
	 * 同步下载，不缓存；失败时为 null
	 */
	public Bitmap getNetBitmapByURL(String url) {
		return download(url, false);
	}

	private Bitmap download(String url, boolean cache) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			byte[] data;
			try {
				// A non-200 reply returns null; the finally block still disconnects.
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
					return null;
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0)
					bos.write(buf, 0, n);
				in.close();
				data = bos.toByteArray();
			} finally {
				conn.disconnect();
			}
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			// Undecodable bytes are never written to the cache.
			if (bitmap != null && cache) {
				File file = new File(changeToLocalName(url));
				file.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(file);
				try {
					out.write(data);
				} finally {
					out.close();
				}
			}
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}
}
