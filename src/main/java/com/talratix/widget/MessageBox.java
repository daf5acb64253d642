package com.talratix.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 提示对话框
 */
public class MessageBox {
	public static void showMessageDialog(Context context, String title, String message) {
		showMessageDialog(context, title, message, null);
	}

	/** One OK button, which runs onOk when given. Nothing is shown over a finishing activity. */
	public static void showMessageDialog(Context context, String title, String message,
			DialogInterface.OnClickListener onOk) {
		if (context instanceof Activity && ((Activity) context).isFinishing()) {
			return;
		}
		new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton("确定", onOk).show();
	}
}
