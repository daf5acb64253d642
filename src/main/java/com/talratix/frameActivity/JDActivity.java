package com.talratix.frameActivity;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

/**
 * 所有activity的基类: 统计会话
 */
public class JDActivity extends Activity {
	/** When true, cached pages are always fetched again. */
	protected static final boolean DEBUG = false;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
