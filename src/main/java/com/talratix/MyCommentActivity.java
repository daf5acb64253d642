/*
 * Shows the user's comments in a ContentView whose adapter and data manager are named by
 * class-name strings, with caching and read marks off and item taps ignored. The list loads on
 * create and on every resume; on destroy the view's database is closed and its last-update time
 * recorded.
 */
package com.talratix;

import android.os.Bundle;

import com.talratix.entity.ListData;
import com.talratix.frameActivity.HeaderActivity;
import com.talratix.refreshListView.ContentView;

public class MyCommentActivity extends HeaderActivity {

	ContentView contentView;
	ContentView.ItemClickListener listItemClickListener = new ContentView.ItemClickListener() {
		@Override
		public void onItemClick(ListData data) {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		contentView = new ContentView(this, false, false);
		contentView.setBackgroundResource(R.drawable.list_item_normal);
		contentView.setListDataAdapter("com.talratix.adapter.MyCommentListAdapter");
		contentView.setListDataManager("com.talratix.dataManager.MyCommentDataManager");
		contentView.setItemClickListener(listItemClickListener);
		contentView.setNeedMarkRead(false);
		contentView.setIsCache(false);
		this._setContentView(contentView);
		this.addHeader("我的评论");
		contentView.firstRefresh();
		
	}

	@Override
	protected void onResume() {
		// Also runs right after onCreate, so the list reloads on first show and on each return.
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
