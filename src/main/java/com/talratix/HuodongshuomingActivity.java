/*
 * Event description screen: shows the "title" and "content" extras in a scrollable column under a
 * header.
 */
package com.talratix;

import android.os.Bundle;
import android.text.Html;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.talratix.frameActivity.HeaderActivity;

/**
 * 活动说明：显示活动的标题和内容
 */
public class HuodongshuomingActivity extends HeaderActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(this);
		title.setText(getIntent().getStringExtra("title"));
		title.setTextSize(20);
		TextView content = new TextView(this);
		// The content extra is HTML. Html.fromHtml turns its tags into styled text instead of
		// showing them raw.
		content.setText(Html.fromHtml(getIntent().getStringExtra("content")));
		layout.addView(title);
		layout.addView(content);
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(layout);
		// The content goes in through HeaderActivity's _setContentView before addHeader. The other
		// header screens here use the same order.
		_setContentView(scrollView);
		addHeader("活动说明");
	}
}
