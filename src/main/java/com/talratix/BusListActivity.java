/*
 * Lists bus timetable entries with a ContentView that is given its adapter and data manager by
 * class name. Caching and read marks are off, and a page holds up to 100 items. Tapping an entry
 * opens BusDetailActivity with that entry's id.
 */
package com.talratix;

import android.content.Intent;
import android.os.Bundle;

import com.talratix.entity.ListData;
import com.talratix.frameActivity.HeaderActivity;
import com.talratix.refreshListView.ContentView;
import com.talratix.refreshListView.ContentView.ItemClickListener;

import java.util.List;

public class BusListActivity extends HeaderActivity {
	List<Object> busLines;
	ContentView contentView;
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		contentView = new ContentView(this, false, false);
		contentView.setListDataAdapter("com.talratix.adapter.BusListAdapter");
		contentView.setListDataManager("com.talratix.dataManager.BusDataManager");
		contentView.setItemClickListener(listItemClickListener);
		contentView.setIsCache(false);
		contentView.setNeedMarkRead(false);
		contentView.setPageSize(100);

		_setContentView(contentView);
		addHeader("公交班次");
		// The first load starts only after the view is attached and the header is added.
		contentView.firstRefresh();
	};

	ItemClickListener listItemClickListener = new ItemClickListener(){

		public void onItemClick(ListData listData) {
			Intent intent = new Intent(BusListActivity.this, BusDetailActivity.class);
			intent.putExtra(getString(R.string.id), listData.getId());
			startActivity(intent);
		}

	};

	protected void onDestroy() {
		// The list's database is closed before the superclass teardown runs.
		contentView.closeDB();
		super.onDestroy();
	};
}
