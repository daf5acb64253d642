/*
 * Places the app's SQLite database and an offline map file on the device. They come from bundled
 * assets, from a file on external storage, or from an archive downloaded on a background thread.
 * getInstance keeps one shared instance holding the first Context it was given, and all file work
 * uses fixed paths. An external-storage copy is written to bus_new.db and renamed over bus.db only
 * after the whole file is written, while the asset copy overwrites bus.db directly. The download
 * reports its outcome through the supplied Handler rather than a return value.
 */
package com.talratix.bus.db;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Handler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class AssetsDatabaseManager {
	private Context mContext = null;
	private static AssetsDatabaseManager mInstance = null;

	private AssetsDatabaseManager(Context context) {
		mContext = context;
	}

	/**
	 * Created lazily without locking; the Context from the first call is kept for all later
	 * callers.
	 */
	public static AssetsDatabaseManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new AssetsDatabaseManager(context);
		}
		return mInstance;
	}

	public boolean existDB() {
		File desFile = new File("/data/data/com.talratix/databases/bus.db");
		return desFile.exists();
	}

	public boolean copyAssetsToFilesystem(String assetsSrc) {
		File pathFile = new File("/data/data/com.talratix/databases");
		File desFile = new File("/data/data/com.talratix/databases/bus.db");
		// The old database is deleted before copying, so if the copy fails no earlier bus.db
		// remains.
		if (desFile.exists())
			desFile.delete();
		if (!pathFile.exists())
			pathFile.mkdirs();
		InputStream istream = null;
		OutputStream ostream = null;
		try {
			desFile.createNewFile();

			AssetManager am = mContext.getAssets();
			istream = am.open(assetsSrc);
			ostream = new FileOutputStream(desFile);
			byte[] buffer = new byte[1024];
			int length;
			while ((length = istream.read(buffer)) > 0) {
				ostream.write(buffer, 0, length);
			}

			istream.close();
			ostream.close();
			return true;

		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (istream != null)
					istream.close();
				if (ostream != null)
					ostream.close();
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
		return false;
	}

	public boolean copySDCardDBToFilesystem(String sdcardfile) {
		File pathFile = new File("/data/data/com.talratix/databases");
		// Written under a temporary name so the live bus.db stays untouched until the copy
		// finishes.
		File desFile = new File("/data/data/com.talratix/databases/bus_new.db");
		if (desFile.exists())
			desFile.delete();
		if (!pathFile.exists())
			pathFile.mkdirs();
		InputStream istream = null;
		OutputStream ostream = null;
		try {
			desFile.createNewFile();

			istream = new FileInputStream(sdcardfile);
			ostream = new FileOutputStream(desFile);
			byte[] buffer = new byte[1024];
			int length;
			while ((length = istream.read(buffer)) > 0) {
				ostream.write(buffer, 0, length);
			}

			istream.close();
			ostream.close();
			// Runs only after both streams are closed, so the rename works on a complete file.
			changeFileName();
			return true;

		} catch (Exception e) {
			e.printStackTrace();
			try {
				if (istream != null)
					istream.close();
				if (ostream != null)
					ostream.close();
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
		return false;
	}

	// 将bus_new.db改为bus.db
	public void changeFileName() {
		File oldFile = new File("/data/data/com.talratix/databases/bus.db");
		File newFile = new File("/data/data/com.talratix/databases/bus_new.db");
		if (oldFile.exists())
			oldFile.delete();
		newFile.renameTo(oldFile);
	}

	// 复制百度地图文件
	public boolean copyOffLineMapToFilesystem() {
		File pathFile;
		File desFile;
		// API level 19 and above uses the app-specific directory under Android/Data; earlier
		// versions use a top-level folder on the SD card.
		if (android.os.Build.VERSION.SDK_INT >= 19) { // 4.4 版本 以上系统
			pathFile = new File("/sdcard/Android/Data/com.talratix/BaiduMapSDK/vmp/h");
			desFile = new File("/sdcard/Android/Data/com.talratix/BaiduMapSDK/vmp/h/Yan_Tai_Shi_326.dat_svc");
		} else {
			pathFile = new File("/sdcard/BaiduMapSDK/vmp/h");
			desFile = new File("/sdcard/BaiduMapSDK/vmp/h/Yan_Tai_Shi_326.dat_svc");
		}

		// An existing file counts as success and is not copied again.
		if (desFile.exists()) {
			return true;
		} else {
			if (!pathFile.exists())
				pathFile.mkdirs();
			InputStream istream = null;
			OutputStream ostream = null;
			try {
				desFile.createNewFile();

				AssetManager am = mContext.getAssets();
				istream = am.open("Yan_Tai_Shi_326.dat_svc");
				ostream = new FileOutputStream(desFile);
				byte[] buffer = new byte[1024];
				int length;
				while ((length = istream.read(buffer)) > 0) {
					ostream.write(buffer, 0, length);
				}
				istream.close();
				ostream.close();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				try {
					if (istream != null)
						istream.close();
					if (ostream != null)
						ostream.close();
				} catch (Exception ee) {
					ee.printStackTrace();
				}
			}
		}
		return false;
	}

	// 下载数据库文件
	public void downloadDBFile(final Handler handler) {
		// The work runs on a new thread so the network read stays off the caller's thread; the
		// outcome arrives only as Handler messages.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String urlDownload = "http://bus.example:4998/SynBusSoftWebservice/DownloadServlet?method=downloadDb";
				String dirName = "/sdcard/TalratixOnline/";
				File dir = new File(dirName);
				if (!dir.exists())
					dir.mkdirs();

				// Any earlier archive at this path is deleted so the download starts from an empty
				// file.
				String filename = dirName + "db.zip";
				File file = new File(filename);
				if (file.exists())
					file.delete();

				try {
					URL url = new URL(urlDownload);

					// 打开远程连接
					URLConnection con = url.openConnection();

					// The length is only printed; the loop below reads until end of stream either
					// way, and a response with no known length gives -1 here.
					int contentLength = con.getContentLength();
					System.out.println("长度 :" + contentLength);

					// 获取远程连接的InputStream输入流
					InputStream is = con.getInputStream();

					// 定义byte数组用来存放读取到的字节
					byte[] bs = new byte[1024];

					// 读取到的数据长度
					int len;

					OutputStream os;

					os = new FileOutputStream(file);

					// 开始读取
					while ((len = is.read(bs)) != -1) {
						os.write(bs, 0, len);
					}

					// 完毕，关闭所有链接
					os.close();
					is.close();
					handler.sendEmptyMessage(1); // down_load_success
				} catch (Exception e) {
					handler.sendEmptyMessage(0); // down_load_error
					e.printStackTrace();
				}
			}
		}).start();
	}

}
