/*
 * Helpers for bus sharing and maps. One writes the launcher icon once as a PNG in the temp image
 * directory and returns its path for sharing. The other renders a numbered, coloured label as a
 * Baidu map marker icon.
 */
package com.talratix.bus.db;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.talratix.R;
import com.talratix.TalraTixApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 分享图片与站点图标
 */
public class FileUtils {

	private Context context;

	public FileUtils(Context context) {
		this.context = context;
	}

	/**
	 * 初始化图片存放的文件夹，并把应用图标存为分享图片
	 * 
	 * @return 分享图片路径，失败时为 null
	 */
	public String initImagePath() {
		File dir = new File(TalraTixApplication.getInstance().getTmpImagePath());
		File file = new File(dir, "share_logo.png");
		// An existing file is reused and never rewritten, so a changed icon appears only after the
		// file is deleted.
		if (file.exists())
			return file.getAbsolutePath();
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
		// Returns null if the icon does not decode or the directory cannot be made. mkdirs runs
		// only when the directory is missing.
		if (bitmap == null || !(dir.isDirectory() || dir.mkdirs()))
			return null;
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				// PNG is lossless, so the quality value of 100 has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				// Closed even if compress throws; the IOException then yields null below.
				out.close();
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 带序号的站点图标，选中时为红色
	 */
	public static BitmapDescriptor getBitmapDescriptorBySiteId(int index, boolean selected) {
		TextView tv = new TextView(TalraTixApplication.getInstance());
		// index is zero-based while the label is one-based, so index 0 shows "1".
		tv.setText(String.valueOf(index + 1));
		tv.setGravity(Gravity.CENTER);
		tv.setTextColor(Color.WHITE);
		tv.setBackgroundColor(selected ? Color.RED : Color.BLUE);
		tv.setPadding(8, 4, 8, 4);
		// fromView draws the TextView into a bitmap. It uses the Application as its context
		// because no Context is passed in.
		return BitmapDescriptorFactory.fromView(tv);
	}
}
