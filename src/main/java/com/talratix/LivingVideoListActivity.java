/*
 * Hosts a refreshable list built by ContentView, which is given its adapter and data manager as
 * class-name strings, with caching and read-marking turned off. The list loads once on creation;
 * _onResume shows the header and reloads it. onDestroy closes ContentView's database and calls
 * updateLastTime before the activity is destroyed.
 */
package com.talratix;

import android.os.Bundle;

import com.talratix.entity.ListData;
import com.talratix.frameActivity.JDActivity;
import com.talratix.refreshListView.ContentView;

import io.vov.vitamio.LibsChecker;

public class LivingVideoListActivity extends JDActivity{
	
	ContentView contentView;
	
	ContentView.ItemClickListener listItemClickListener = new ContentView.ItemClickListener() {

		@Override
		public void onItemClick(ListData data) {
			
		}

	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(LibsChecker.checkVitamioLibs(this))
		{
			contentView = new ContentView(this, true, false);
			contentView.setListDataAdapter("com.talratix.adapter.LivingVideoListAdapter");
			contentView.setListDataManager("com.talratix.dataManager.LivingVideoDataManager");
			contentView.setItemClickListener(listItemClickListener);
			contentView.setIsCache(false);
			contentView.setNeedMarkRead(false);
			contentView.getListView().setDivider(null);
			setContentView(contentView);
			contentView.firstRefresh();
			
		}
	}
	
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
