/*
 * Shows a paged list of on-demand videos through ContentView, set up with adapter and data-manager
 * class names, 10 items per page, no cache and no read marking. Tapping an item opens the video
 * player with the item's mp4 address in non-live mode. onDestroy closes the list's database and
 * then updates its last-refresh time.
 */
package com.talratix;

import android.content.Intent;
import android.os.Bundle;

import com.talratix.entity.ListData;
import com.talratix.entity.Vod;
import com.talratix.frameActivity.HeaderActivity;
import com.talratix.refreshListView.ContentView;

public class VodListActivity extends HeaderActivity {
	ContentView contentView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		contentView = new ContentView(this, false, true);
		contentView.setPageSize(10);
		contentView.setListDataAdapter("com.talratix.adapter.VodListAdapter");
		contentView.setListDataManager("com.talratix.dataManager.VodDataManager");
		contentView.setItemClickListener(listItemClickListener);
		contentView.setIsCache(false);
		contentView.setNeedMarkRead(false);
		contentView.getListView().setDivider(null);
		_setContentView(contentView);
		addHeader(getIntent().getStringExtra("title"));
	
		contentView.firstRefresh();

	}

	ContentView.ItemClickListener listItemClickListener = new ContentView.ItemClickListener() {
		@Override
		public void onItemClick(ListData data) {
			Vod vod = (Vod) data;
			Intent i = new Intent(VodListActivity.this, LivingVideoHorizontalActivity.class);
			i.putExtra("tvname", "视频点播");
			i.putExtra("islive", false);
			i.putExtra("liveurl",vod.getMp4());
			startActivity(i);
		}
	};

	/**
	 * Shows the list header, reloads the first page and then runs the normal resume.
	 */
	public void _onResume() {
		contentView.showHeader();
		contentView.firstRefresh();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		contentView.closeDB();
		contentView.updateLastTime();
		super.onDestroy();
	}
}
