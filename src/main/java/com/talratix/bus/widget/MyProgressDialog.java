/*
 * Builds a themed Dialog in code: a horizontal row holding a spinning ProgressBar and a TextView
 * with a default loading message, which setMessageText replaces.
 */
package com.talratix.bus.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Small dialog with a spinner and a message.
 */
public class MyProgressDialog extends Dialog {
	private final TextView mMessage;

	public MyProgressDialog(Context context, int theme) {
		super(context, theme);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		// These paddings are raw pixels, not dp.
		layout.setPadding(30, 20, 30, 20);
		layout.addView(new ProgressBar(context));
		mMessage = new TextView(context);
		mMessage.setText("正在加载...");
		mMessage.setPadding(20, 0, 0, 0);
		layout.addView(mMessage);
		setContentView(layout);
	}

	public void setMessageText(String text) {
		// Call this on the UI thread, as with any other view change.
		mMessage.setText(text);
	}
}
