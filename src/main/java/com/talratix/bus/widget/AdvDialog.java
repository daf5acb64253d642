/*
 * Dialog showing a single advertisement bitmap with a close button; the bitmap and an optional
 * click listener are passed at construction and bound to the views when the dialog is created.
 */
package com.talratix.bus.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.talratix.R;

public class AdvDialog extends Dialog{
	
	Context mContext;
	View.OnClickListener listener;
	Bitmap bitmap;
	public AdvDialog(Context context, int theme, Bitmap bitmap, View.OnClickListener listener) {
		super(context, theme);
		mContext = context;
		this.bitmap = bitmap;
		this.listener = listener;
	}
	
	
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advdialog);
		ImageButton btn = (ImageButton)findViewById(R.id.adv_close_btn);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AdvDialog.this.dismiss();
			}
		});
		ImageView img = (ImageView)findViewById(R.id.adv_img);
		img.setImageBitmap(bitmap);
		// The image is made clickable only when a listener was supplied; clicking it does not
		// dismiss the dialog, only the close button does.
		if (listener != null) {
			img.setClickable(true);
			img.setOnClickListener(listener);
		}
	}

	
	
	
}
