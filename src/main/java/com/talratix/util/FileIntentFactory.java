/*
 * Maps lowercase file extensions to MIME types and builds ACTION_VIEW intents for files whose
 * extension is known; more mappings can be added after construction.
 */
package com.talratix.util;

import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class FileIntentFactory {

	private Map<String, String> typeToMime = new HashMap<String, String>();

	public FileIntentFactory() {
		super();
		// 添加文件格式和mime类型的对应关系
		typeToMime.put("apk", "application/vnd.android.package-archive");
		typeToMime.put("doc", "application/msword");
		typeToMime.put("xls", "application/msexcel");
		typeToMime.put("pdf", "application/pdf");
		typeToMime.put("tif", "image/tiff");
	}

	/**
	 * 根据文件创建对应的Intent
	 * 
	 * @param file
	 * @return null 找不到对应的Intent
	 */
	public Intent create(File file) {
		Intent intent = null;
		String fileString = file.getName();
		// Takes the text after the last dot, so a name with no dot uses the whole name, and a
		// trailing dot gives "" and returns null.
		String strFileExtension = fileString.substring(
				fileString.lastIndexOf(".") + 1).toLowerCase();
		if (strFileExtension == null
				|| strFileExtension.length() == 0) {
			return null;
		}
		String mimeType = typeToMime.get(strFileExtension);
		if (mimeType != null) {
			intent = new Intent(android.content.Intent.ACTION_VIEW);
			// NEW_TASK lets the intent be started from a non-Activity context.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.fromFile(file), mimeType);
		}
		return intent;
	}

	/**
	 * 添加文件类型和mime类型的对应关系
	 * 
	 * @param type
	 *            文件后缀
	 * @param mimeType
	 *            mime类型
	 */
	public void addMineType(String type, String mimeType) {
		// create looks up the lowercased extension, so only lowercase types added here can match.
		typeToMime.put(type, mimeType);
	}

}
