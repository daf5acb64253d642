/*
 * Lists activities in a pull-to-refresh ContentView whose adapter and data manager are given by
 * class name, requesting 10 items per page with caching and read marking turned off. Tapping an
 * item opens HuodongDetailListActivity with that activity's id, publish flag, title and
 * description as extras. The view's database is closed in onDestroy.
 */
package com.talratix;

import android.content.Intent;
import android.os.Bundle;

import com.talratix.entity.HuodongList;
import com.talratix.entity.ListData;
import com.talratix.frameActivity.JDActivity;
import com.talratix.refreshListView.ContentView;

import java.util.HashMap;
import java.util.Map;

public class HuodongpaiActivity extends JDActivity {
	ContentView contentView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageSize", "10");
		contentView = new ContentView(this, "HuodongList");
		contentView.setBackgroundResource(R.drawable.list_item_normal);
		contentView.setListDataAdapter("com.talratix.adapter.HuodongListAdapter");
		contentView.setListDataManager("com.talratix.dataManager.HuodongDataManager");
		contentView.setItemClickListener(listItemClickListener);
		
		// The view is attached before its parameters are set; firstRefresh comes last, once page
		// size and flags are in place.
		this.setContentView(contentView);
		contentView.setParamMap(params);
		contentView.setIsCache(false);
		contentView.setNeedMarkRead(false);
		contentView.showHeader();
		contentView.firstRefresh();
	}

	@Override
	protected void onDestroy() {
		contentView.closeDB();
		super.onDestroy();
	}
	/**
	 * Casts each clicked item to HuodongList, matching the "HuodongList" type the view was created
	 * with.
	 */
	ContentView.ItemClickListener listItemClickListener = new ContentView.ItemClickListener(){

		@Override
		public void onItemClick(ListData listData) {
			Intent intent = new Intent(HuodongpaiActivity.this,HuodongDetailListActivity.class);
            intent.putExtra("aid", listData.getId());
            // The publish flag arrives as a string and is parsed to an int; the detail screen
            // blocks publishing when it is 0.
            intent.putExtra("pub", Integer.parseInt(((HuodongList) listData).getPub()));
            intent.putExtra("content", ((HuodongList) listData).getContent());
            intent.putExtra("title", ((HuodongList) listData).getTitle());
            HuodongpaiActivity.this.startActivity(intent);
		}
		
	};
}
