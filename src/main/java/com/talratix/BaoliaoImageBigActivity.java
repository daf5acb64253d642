/*
 * Shows one local image full screen with a delete button at the bottom. The file path arrives in
 * the "image" extra. Pressing delete sends that same path back under "image" with result code 1
 * and closes the screen.
 */
package com.talratix;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.talratix.frameActivity.JDActivity;

/**
 * 爆料图片大图：显示"image"路径的图片，删除后以结果码1返回该路径
 */
public class BaoliaoImageBigActivity extends JDActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Final so the click listener below can hand the same path back.
		final String image = getIntent().getStringExtra("image");
		FrameLayout layout = new FrameLayout(this);
		ImageView imageView = new ImageView(this);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		layout.addView(imageView);
		Button delete = new Button(this);
		delete.setText("删除");
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("image", image);
				// Result code 1 is how this screen reports a delete. Leaving by Back sets no
				// result.
				setResult(1, data);
				finish();
			}
		});
		layout.addView(delete, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		setContentView(layout);
		ImageLoader.getInstance().displayImage("file://" + image, imageView);
	}
}
