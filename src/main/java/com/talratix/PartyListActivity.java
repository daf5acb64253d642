/*
 * Shows a refreshable list of events and opens the detail screen for a tapped one. onCreate
 * configures a ContentView with adapter and data-manager classes named by string, then loads
 * locally stored items; onResume shows its header, starts a first refresh and logs an analytics
 * event; onDestroy closes the view's database and records the last update time.
 */
package com.talratix;

import android.content.Intent;
import android.os.Bundle;

import com.talratix.entity.ListData;
import com.talratix.frameActivity.HeaderActivity;
import com.talratix.refreshListView.ContentView;
import com.umeng.analytics.MobclickAgent;

public class PartyListActivity extends HeaderActivity {
	ContentView contentView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		contentView = new ContentView(this, "PartyList");
		contentView.setBackgroundResource(R.drawable.list_item_normal);
		contentView.setListDataAdapter("com.talratix.adapter.PartyListAdapter");
		contentView.setListDataManager("com.talratix.dataManager.PartyDataManager");
		contentView.setItemClickListener(listItemClickListener);

		_setContentView(contentView);
		addHeader("精彩活动", false);
		contentView.loadLocal();
	}

	@Override
	protected void onResume()
	{
		contentView.showHeader();
		contentView.firstRefresh();
		MobclickAgent.onEvent(this, "活动");
		super.onResume();

	}

	@Override
	protected void onDestroy()
	{
		contentView.closeDB();
		contentView.updateLastTime();
		super.onDestroy();
	}

	ContentView.ItemClickListener listItemClickListener = new ContentView.ItemClickListener() {

		@Override
		public void onItemClick(ListData listData) {
			Intent intent = new  Intent(PartyListActivity.this, PartyDetailActivity.class);
			// The item's id goes under the R.string.id key, the same key PartyJoinActivity reads
			// its event id from.
			intent.putExtra(getString(R.string.id), listData.getId());
			startActivity(intent);
		}

	};

}
