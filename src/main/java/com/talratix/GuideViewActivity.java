/*
 * First-run guide screen. It shows the start image as a full-window background with an enter
 * button. The button opens the main menu and finishes the guide, so Back does not return to it.
 */
package com.talratix;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;

import com.talratix.frameActivity.JDActivity;

/**
 * 首次启动引导页，点击进入主界面
 */
public class GuideViewActivity extends JDActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView below; a window feature cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		FrameLayout layout = new FrameLayout(this);
		layout.setBackgroundResource(R.drawable.start);
		Button enter = new Button(this);
		enter.setText("立即体验");
		enter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(GuideViewActivity.this, MainMenuActivity.class));
				finish();
			}
		});
		layout.addView(enter, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		// The layout is built in code, so no XML layout backs this screen.
		setContentView(layout);
	}
}
