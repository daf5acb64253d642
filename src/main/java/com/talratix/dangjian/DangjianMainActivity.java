/*
 * Hosts a five-tab bottom navigation bar over a FragmentTabHost, each tab showing one fragment
 * class under an indicator whose image comes from createIndicatorView. onCreate sets up the host,
 * adds the tabs in a fixed order whose positions must match the switch indices in
 * createIndicatorView, then forces each indicator to a height of 50 dp. MobclickAgent is told
 * about every resume and pause so analytics sessions follow the activity lifecycle, and
 * UmengUpdateAgent.update runs once per creation.
 */
package com.talratix.dangjian;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talratix.R;
import com.talratix.util.DensityUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

import java.util.Timer;
import java.util.TimerTask;

public class DangjianMainActivity extends FragmentActivity {
	FragmentTabHost mTabHost;
	private Timer timer = new Timer();
	boolean first;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dangjian_activity_main);
		MobclickAgent.updateOnlineConfig(this.getBaseContext());	
		mTabHost = (FragmentTabHost) findViewById(R.id.dangjian_tabhost);
		// setup must run before any addTab, because the host needs the fragment manager and the
		// realtabcontent container id to attach each tab's fragment.
		mTabHost.setup(DangjianMainActivity.this, getSupportFragmentManager(), R.id.realtabcontent);
		// The order of these calls fixes each tab's position, and the index passed to
		// createIndicatorView must match that position so each tab gets its own icon.
		mTabHost.addTab(mTabHost.newTabSpec("news").setIndicator(
				createIndicatorView(0)), DangjianNewsFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("introduce").setIndicator(
				createIndicatorView(1)), DangjianInfoFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("message").setIndicator(
				createIndicatorView(2)), DangjianLearnFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("service").setIndicator(
				createIndicatorView(3)), DangjianPersonFragment.class, null);
		mTabHost.addTab(mTabHost.newTabSpec("question").setIndicator(
				createIndicatorView(4)), DangjianServerFragment.class, null);
		mTabHost.getTabWidget().setLayoutParams(
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
		// The bound 5 equals the number of tabs added above; if tabs are added or removed it must
		// change too, or getChildAt returns null or some tabs keep their default height.
		for (int i = 0; i < 5; i++) {
			mTabHost.getTabWidget().getChildAt(i).getLayoutParams().height = DensityUtil
					.dip2px(50);
		}
		UmengUpdateAgent.update(this);
	}
	/**
	 * Inflates a fresh indicator for each tab; indices 0 to 4 pick the tab's drawable, and any
	 * other index leaves the image set by the layout.
	 */
	private View createIndicatorView(int iIndex) {
		View indicatorView;
			indicatorView = LayoutInflater.from(this).inflate(
					R.layout.main_bottom_tab, null);
			ImageView imageView = (ImageView) indicatorView
					.findViewById(R.id.main_bottom_tab_imgv);
			switch (iIndex) {
			case 0:
				imageView.setImageResource(R.drawable.dangjian_tab_bg_news);
				break;
			case 1:
				imageView.setImageResource(R.drawable.dangjian_tab_bg_info);
				break;
			case 2:
				imageView.setImageResource(R.drawable.dangjian_tab_bg_learn);
				break;
			case 3:
				imageView.setImageResource(R.drawable.dangjian_tab_bg_person);
				break;
			case 4:
				imageView.setImageResource(R.drawable.dangjian_tab_bg_server);
			default:
				break;
			}
		return indicatorView;
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	class MyTask extends TimerTask {
		public void run() {
			first = false;
		}
	}
}
