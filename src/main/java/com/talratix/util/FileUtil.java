/*
 * Reads and writes local cache files under the application's temporary news and image directories,
 * and also offers a file copy and a size formatter. News text is stored as UTF-8 and read back
 * whole through readAll. I/O errors in the news and copy methods are printed and swallowed:
 * writeNewsToLocal and copyfile just return, and readNewsFromLocal returns null. savaBitmap throws
 * instead.
 */
package com.talratix.util;

import android.graphics.Bitmap;

import com.talratix.TalraTixApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * 本地缓存文件：新闻 JSON 存于临时新闻目录，图片存于临时图片目录
 */
public class FileUtil {

	private static File newsFile(String filename) {
		return new File(TalraTixApplication.getInstance().getTmpNewsPath(), filename);
	}

	public static void writeNewsToLocal(String content, String filename) {
		File file = newsFile(filename);
		// The parent directory is created so that the first write succeeds when the directory does
		// not exist yet.
		file.getParentFile().mkdirs();
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				out.write(content.getBytes("UTF-8"));
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static boolean isNewsExist(String filename) {
		return newsFile(filename).exists();
	}

	public static String readNewsFromLocal(String filename) {
		try {
			// A missing file raises FileNotFoundException, an IOException, so the caller gets
			// null.
			return new String(readAll(new FileInputStream(newsFile(filename))), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Takes ownership of the stream: it is closed whether reading succeeds or fails.
	 */
	private static byte[] readAll(InputStream in) throws IOException {
		try {
			java.io.ByteArrayOutputStream bos = new java.io.ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0)
				bos.write(buf, 0, n);
			return bos.toByteArray();
		} finally {
			in.close();
		}
	}

	/**
	 * 图片缓存目录
	 */
	public static String getStorageDirectory() {
		return TalraTixApplication.getInstance().getTmpImagePath();
	}

	public static boolean isFileExists(String name) {
		return new File(getStorageDirectory(), name).exists();
	}

	public static void savaBitmap(String fileName, Bitmap bitmap) throws IOException {
		File dir = new File(getStorageDirectory());
		dir.mkdirs();
		OutputStream out = new FileOutputStream(new File(dir, fileName));
		try {
			// PNG is lossless, so the quality value of 100 has no effect on the output.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
	}

	public static void copyfile(File from, File to, boolean rewrite) {
		// A source that is missing, not a regular file, or unreadable makes the copy a silent
		// no-op.
		if (!from.exists() || !from.isFile() || !from.canRead())
			return;
		// An existing target is kept unless rewrite is true.
		if (to.exists() && !rewrite)
			return;
		if (to.getParentFile() != null)
			to.getParentFile().mkdirs();
		try {
			// The whole source is read into memory before the target is opened.
			byte[] data = readAll(new FileInputStream(from));
			OutputStream out = new FileOutputStream(to);
			try {
				out.write(data);
			} finally {
				out.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private static long sizeOf(File f) {
		if (!f.isDirectory())
			return f.length();
		long size = 0;
		File[] children = f.listFiles();
		// listFiles returns null when a directory cannot be listed; such a directory adds 0 to the
		// total.
		if (children != null)
			for (File c : children)
				size += sizeOf(c);
		return size;
	}

	/**
	 * 文件或目录大小，如 "1.25MB"
	 */
	public static String getFileSizeFormetted(File file) {
		long size = sizeOf(file);
		DecimalFormat df = new DecimalFormat("0.00");
		// Sizes under 1024 bytes show as whole bytes, such as "512B". Larger sizes get two
		// decimals, so 1536 bytes gives "1.50KB".
		if (size < 1024)
			return size + "B";
		if (size < 1024 * 1024)
			return df.format(size / 1024.0) + "KB";
		if (size < 1024L * 1024 * 1024)
			return df.format(size / (1024.0 * 1024)) + "MB";
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}
}
