/*
 * Hosts the bus screens as five bottom tabs in a FragmentTabHost, each tab backed by its own
 * fragment class and styled with a 50 dip height and its own background. On creation it also
 * starts an Umeng update check. Resume and pause are reported to Umeng analytics. A new intent
 * that carries a "station" parcelable switches the host to the "sites" tab.
 */
package com.talratix.bus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.talratix.R;
import com.talratix.bus.entity.Station;
import com.talratix.util.DensityUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;

public class MainActivity extends FragmentActivity{


	FragmentTabHost mTabHost;
	boolean first;


	//业务逻辑区
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.main_bus);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);  
		// setup must run before any addTab call; it binds the fragment manager and the container
		// R.id.realtabcontent where the selected tab's fragment is shown.
		mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);  

		mTabHost.addTab(mTabHost.newTabSpec("nearby").setIndicator(createIndicatorView(1)),  
				NearbyFragment.class, null);  

		mTabHost.addTab(mTabHost.newTabSpec("route").setIndicator(createIndicatorView(2)),  
				RouteFragment.class, null); 

		//站点地图
		mTabHost.addTab(mTabHost.newTabSpec("sites").setIndicator(createIndicatorView(3)),  
				SitesMapFragment.class, null);  

		mTabHost.addTab(mTabHost.newTabSpec("transfer").setIndicator(createIndicatorView(4)),  
				TransferFragment.class, null); 
		mTabHost.addTab(mTabHost.newTabSpec("more").setIndicator(createIndicatorView(5)),  
				MoreFragment2.class, null); 

		mTabHost.getTabWidget().setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// The bound of 5 and the case numbers follow the order the tabs were added above (0
		// nearby, 1 route, 2 sites, 3 transfer, 4 more), so adding or reordering a tab means
		// changing both.
		for (int i = 0; i < 5; i++) {
			mTabHost.getTabWidget().getChildAt(i).getLayoutParams().height = DensityUtil.dip2px(50.0F);
			switch (i) {
			case 0:
				mTabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.main_bottom_tab_bg_nearby);
				break;
			case 1:
				mTabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.main_bottom_tab_bg_route);
				break;
			case 2:
				mTabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.main_bottom_tab_bg_site);
				break;
			case 3:
				mTabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.main_bottom_tab_bg_transfer);
				break;
			case 4:
				mTabHost.getTabWidget().getChildAt(i).setBackgroundResource(R.drawable.main_bottom_tab_bg_more);
				break;
			default:
				break;
			}
		}
		/**
		 * 友盟应用更新接口
		 */
		UmengUpdateAgent.update(this);
	}  

	/**
	 * Every tab gets the same inflated layout whatever the index, so the tabs differ only by the
	 * background set in onCreate.
	 */
	private View createIndicatorView(int index)  
	{  
		View view = LayoutInflater.from(this).inflate(R.layout.main_bottom_tab, null);   
		return view;  
	} 
	//业务逻辑区
	//Activity状态区
	@Override
	protected void onResume() {
		super.onResume();
		// Logs an analytics event each time the screen comes back into view, then reports the
		// session resume.
		MobclickAgent.onEvent(this, "公交");
		MobclickAgent.onResume(this);
	}
	

	@Override
	protected void onNewIntent(final Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this intent instead of the one that first
		// started the activity.
		setIntent(intent);
		Station station = (Station) intent.getParcelableExtra("station");
		// Any non-null station switches to the map tab; without the extra the current tab stays as
		// it is.
		if (station != null) {
			mTabHost.setCurrentTabByTag("sites");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	//Activity状态区
}
